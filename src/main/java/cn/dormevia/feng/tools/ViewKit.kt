/*
 * Extensions for views and lists: lambda-based text watching, a bracketed list string, and
 * appending mapped items into a given list.
 */
package cn.dormevia.feng.tools

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

const val onSymbolFormRmb: Char = '¥'

/**
 * Each callback defaults to a no-op, so callers name only those they need; no watcher reference is
 * returned.
 */
fun TextView.addTextChangedListener(
        onAfterTextChanged: (s: Editable?) -> Unit = {},
        onBeforeTextChanged: (s: CharSequence?, start: Int, count: Int, after: Int) -> Unit = { _, _, _, _ -> },
        onTextChanged: (s: CharSequence?, start: Int, before: Int, count: Int) -> Unit = { _, _, _, _ -> }
) = addTextChangedListener(object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        onAfterTextChanged(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        onBeforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        onTextChanged(s, start, before, count)
    }
})

/**
 * Example: listOf(1, null) gives {[1],[null]}. The trailing comma is dropped, and an empty list
 * gives {}.
 */
fun List<*>.toArrayString() = StringBuilder()
        .append('{')
        .also { builder -> forEach { builder.append('[').append(it.toString()).append(']').append(',') } }
        .let { builder ->
            if (builder.last() == ',') builder.deleteCharAt(builder.length - 1) else builder
        }
        .append('}')
        .toString()

/**
 * Appends body(item) for each element after result's existing entries and returns that same list.
 */
fun <T, R> List<T>.toConversion(result: MutableList<R>, body: (T) -> R) = result.also {
    if (isEmpty()) return@also
    forEach { result.add(body.invoke(it)) }
}
