// Stand-in for the music player module com.daoting.lib_audio (unpublished): parses LRC text, lines like
// "[01:02.50]text" or "[00:10.00][01:10.00]text"; lines without a time tag (e.g. "[ti:...]") are skipped.
package com.daoting.lib_audio.lrc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultLrcParser {

    private static final DefaultLrcParser INSTANCE = new DefaultLrcParser();
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    public static DefaultLrcParser getIstance() {
        return INSTANCE;
    }

    /** The rows sorted by time; empty when the text holds no timed line. */
    public List<LrcRow> getLrcRows(String text) {
        List<LrcRow> rows = new ArrayList<>();
        if (text == null) return rows;
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            Matcher m = TAG.matcher(line);
            List<Long> times = new ArrayList<>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000;
                String fraction = m.group(3);
                if (fraction != null) {
                    ms += fraction.length() == 1 ? Long.parseLong(fraction) * 100
                            : fraction.length() == 2 ? Long.parseLong(fraction) * 10
                            : Long.parseLong(fraction.substring(0, 3));
                }
                times.add(ms);
                end = m.end();
            }
            String content = line.substring(end).trim();
            for (long time : times) {
                rows.add(new LrcRow(time, content));
            }
        }
        Collections.sort(rows);
        return rows;
    }
}
