/*
 * Runs a search screen with tappable history chips and a tabbed, swipe-disabled pager of result
 * fragments for the submitted key. The state intent extra, kept in isVisible, chooses seven pages
 * labelled by titles_1 when it is 1, and five labelled by titles_2 otherwise. initData asks the
 * presenter for search types; the reply, onSearchType, sets the labels that searchResult later
 * draws. History is one comma-joined string under _history in SettingHelper, newest first.
 * Submitting from the keyboard or tapping a chip moves that query to the front before searching,
 * and an EventBus SearchEvent jumps the pager to a page.
 */
package cn.dormevia.feng.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.dormevia.feng.R;
import cn.dormevia.feng.adapter.LiveStreamingPageAdapter;
import cn.dormevia.feng.base.BaseActivity;
import cn.dormevia.feng.bean.SearchTypeBean;
import cn.dormevia.feng.fragment.SearchActivityFragment;
import cn.dormevia.feng.fragment.SearchAllFragment;
import cn.dormevia.feng.fragment.SearchAudioFragment;
import cn.dormevia.feng.fragment.SearchCrossFragment;
import cn.dormevia.feng.fragment.SearchLiveStreamingFragment;
import cn.dormevia.feng.fragment.SearchSmallTheatreFragment;
import cn.dormevia.feng.fragment.SearchUserFragment;
import cn.dormevia.feng.presenter.SearchPresenter;
import cn.dormevia.feng.service.event.SearchEvent;
import cn.dormevia.feng.tools.DensityUtil;
import cn.dormevia.feng.tools.SettingHelper;
import cn.dormevia.feng.view.SearchView;
import cn.dormevia.feng.widget.ClearEditText;
import cn.dormevia.feng.widget.NoSwipeViewPager;
import cn.dormevia.feng.widget.WarpLinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity<SearchPresenter> implements SearchView {

    WarpLinearLayout ll_history;
    LinearLayout view_history, srl_search_result;
    ClearEditText edt_search_content;
    TabLayout tabs;
    NoSwipeViewPager viewPager;

    /**
     * Fragments for the current search, cleared and refilled by each call to searchResult.
     */
    private List<Fragment> livePageList;
    /**
     * Labels actually drawn as tabs; empty until onSearchType assigns one of the arrays, so a
     * search made before that reply adds no tabs.
     */
    String[] titles = {};
    /**
     * Labels in page order for the long layout; the last one is replaced with the server's
     * operaEntrance text in onSearchType.
     */
    String[] titles_1 = {"全部", "用户", "跨界之音", "经典唱段", "资讯", "直播", "热点"};
    String[] titles_2 = {"全部", "用户", "资讯", "直播", "热点"};
    /**
     * Value of the state extra, -1 when absent; 1 selects the long page set in searchResult,
     * onSearchType and onSearchEvent.
     */
    private int isVisible;


    @Override
    protected SearchPresenter initPresenter() {
        return new SearchPresenter(this);
    }

    /**
     * Font loaded in onCreate and used for tab labels, bold on the selected tab and normal on the
     * rest.
     */
    Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        addActivity(this);
        // Subscribed from here until onDestroy unregisters it, so onSearchEvent receives events
        // only in that span.
        EventBus.getDefault().register(this);
        tf = Typeface.createFromAsset(getAssets(), "font/syst.ttf");
        // Read before initData, because the onSearchType reply uses it to choose the titles.
        isVisible = getIntent().getIntExtra("state", -1);
        // initListener looks up the views, including ll_history that initData's showHistory fills,
        // so it must run first.
        initListener();
        initData();
    }

    private void initData() {
        showHistory();
        presenter.getSearchType();
    }

    @Override
    public void onSearchType(SearchTypeBean.SearchTypeResult result) {
        //重新赋值
        for (int i = 0; i < titles_1.length; i++) {
            // Labels are matched by their text and replaced in place, so once replaced the text
            // usually no longer matches, and a later reply leaves the label unchanged.
            if (titles_1[i].equals("热点")) {
                titles_1[i] = result.getOperaEntrance();
            } else if (titles_1[i].equals("独家秘制")) {
                titles_1[i] = result.getProgram();
            }
        }

        // The same replacement on the short list, which is a separate array.
        for (int i = 0; i < titles_2.length; i++) {
            if (titles_2[i].equals("热点")) {
                titles_2[i] = result.getOperaEntrance();
            } else if (titles_2[i].equals("独家秘制")) {
                titles_2[i] = result.getProgram();
            }
        }

        // Any value but 1 selects the short tab list, matching the pages searchResult builds.
        if (isVisible != 1) {
            titles = titles_2;
        } else {
            titles = titles_1;
        }
    }

    private void showHistory() {
        // Old chips are removed so the list is rebuilt from storage rather than appended to.
        if (ll_history.getChildCount() > 0) {
            ll_history.removeAllViews();
        }
        // Chips are added in stored order, so the newest query comes first.
        String[] historys = getHistory();
        String text;
        for (int i = 0; i < historys.length; i++) {
            text = historys[i];
            TextView textView = getTextView(i, text);
            ll_history.addView(textView);
        }
    }

    private TextView getTextView(int i, String text) {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        // The view id is the history index plus one; tvListener subtracts one to get the index
        // back.
        textView.setId(i + 1);
        textView.setText(text);
        textView.setMaxLines(1);
        // Keeps a chip to one line of at most 10 ems, ending long queries with an ellipsis.
        textView.setMaxEms(10);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(ContextCompat.getColor(this, R.color.blue_14beb8));
        textView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_round_light_cyna_4_));
        textView.setPadding(DensityUtil.dp2px(this, 5f), DensityUtil.dp2px(this, 4f),
                DensityUtil.dp2px(this, 5f), DensityUtil.dp2px(this, 4f));
        textView.setOnClickListener(tvListener);
        return textView;
    }

    View.OnClickListener tvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String str = ((TextView) v).getText().toString().trim();
            int index = v.getId() - 1;
            List<String> histories_list = Arrays.asList(getHistory());
            List<String> histories = new ArrayList<>(histories_list);
            if (!TextUtils.isEmpty(str)) {
                edt_search_content.setText(str);
                // The tapped entry is removed by its position and re-added at index 0, e.g.
                // tapping the third chip of a,b,c stores c,a,b.
                if (histories.contains(str)) {
                    histories.remove(index);
                }
                histories.add(0, str);
                // Entries are joined with commas, the separator getHistory splits on.
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < histories.size(); i++) {
                    if (i == 0) {
                        builder.append(histories.get(i));
                    } else {
                        builder.append(",");
                        builder.append(histories.get(i));
                    }
                }
                // Saves, redraws the chips so the tapped one comes first, then swaps the history
                // panel for the results and searches the tapped text.
                SettingHelper.getInstance(SearchActivity.this).saveValue(builder.toString(), "_history");
                showHistory();
                view_history.setVisibility(View.GONE);
                srl_search_result.setVisibility(View.VISIBLE);
                // Moving focus to the results takes it from the search box, so the next tap into
                // the box fires its focus listener and shows history again.
                srl_search_result.requestFocus();
                searchResult(str);
            }
        }
    };

    private String[] getHistory() {
        // A null or empty stored value gives an empty array, so showHistory adds no chips.
        String histories = SettingHelper.getInstance(this).getStringValue("_history");
        if (!TextUtils.isEmpty(histories)) {
            return histories.split(",");
        }
        return new String[]{};
    }

    private void initListener() {
        srl_search_result = findViewById(R.id.srl_search_result);
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (NoSwipeViewPager) findViewById(R.id.viewPager);
        ll_history = (WarpLinearLayout) findViewById(R.id.ll_history);
        view_history = (LinearLayout) findViewById(R.id.view_history);
        edt_search_content = (ClearEditText) findViewById(R.id.edt_search_content);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        // Gaining focus swaps the results back for the history panel; losing focus changes
        // nothing.
        edt_search_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view_history.setVisibility(View.VISIBLE);
                    srl_search_result.setVisibility(View.GONE);
                }
            }
        });
        edt_search_content.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action is handled; every other action returns false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String str = edt_search_content.getText().toString().trim();
                if (!TextUtils.isEmpty(str)) {
                    String histories = SettingHelper.getInstance(SearchActivity.this).getStringValue("_history");
                    // With no stored history the saved value becomes the query alone.
                    if (TextUtils.isEmpty(histories)) {
                        histories += str;
                    } else {
                        List<String> histories_list = Arrays.asList(histories.split(","));
                        List<String> list = new ArrayList<>(histories_list);
                        // An earlier copy of the same text is removed before the query goes first,
                        // so a repeat is moved rather than duplicated: a,b,c plus b gives b,a,c.
                        list.remove(str);
                        list.add(0, str);
                        StringBuilder builder = new StringBuilder();
                        // keep at most 10 history entries
                        for (int i = 0; i < list.size(); i++) {
                            if (i < 10) {
                                if (i == 0) {
                                    builder.append(list.get(i));
                                } else {
                                    builder.append(",");
                                    builder.append(list.get(i));
                                }
                            }
                        }
                        histories = builder.toString();
                    }

                    SettingHelper.getInstance(SearchActivity.this).saveValue(histories, "_history");
                    showHistory();
                    view_history.setVisibility(View.GONE);
                    srl_search_result.setVisibility(View.VISIBLE);
                    srl_search_result.requestFocus();
                    searchResult(str);
                    // False after a search lets the editor's default handling go on; true for an
                    // empty box marks the action as consumed after the toast.
                    return false;
                } else {
                    showToast("请输入搜索内容");
                    return true;
                }
            }
            return false;
        });
    }

    private void searchResult(String key) {
        // Each search replaces every page: the list is cleared and refilled with fragments for the
        // new key.
        if (livePageList == null) {
            livePageList = new ArrayList<>();
        } else {
            livePageList.clear();
        }
        // Page order must match the tab labels by index: All and User, two more pages when
        // isVisible is 1, then three more; seven pages for titles_1, five for titles_2.
        livePageList.add(SearchAllFragment.newInstance(key, isVisible));
        livePageList.add(SearchUserFragment.newInstance(key));
        if (isVisible == 1) {
            livePageList.add(SearchCrossFragment.newInstance(key));
            livePageList.add(SearchAudioFragment.newInstance(key));
        }
        livePageList.add(SearchActivityFragment.newInstance(key));
        livePageList.add(SearchLiveStreamingFragment.newInstance(key));
        // A Kotlin companion factory, reached from Java through Companion.
        livePageList.add(SearchSmallTheatreFragment.Companion.newInstance(key));

        LiveStreamingPageAdapter livePageAdapter =
                new LiveStreamingPageAdapter(getSupportFragmentManager(), livePageList);
        viewPager.setAdapter(livePageAdapter);
        // setupWithViewPager fills tabs from the adapter; removeAllTabs then drops them so the
        // custom views below take their place, matched to pages by index.
        tabs.setupWithViewPager(viewPager);
        tabs.removeAllTabs();
        for (int i = 0; i < titles.length; i++) {
            LinearLayout layout = new LinearLayout(this);
            View view = LayoutInflater.from(this).inflate(R.layout.item_tab, layout, false);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            // The first tab starts selected, so only it gets the visible marker and bold font.
            if (i == 0) {
                iv.setVisibility(View.VISIBLE);
                tv.setTypeface(Typeface.create(tf, Typeface.BOLD));
            } else {
                iv.setVisibility(View.INVISIBLE);
                tv.setTypeface(Typeface.create(tf, Typeface.NORMAL));
            }
            tv.setText(titles[i]);
            tabs.addTab(tabs.newTab().setCustomView(view));
        }
        // Keeps one page on each side loaded; with swiping off, pages change only through tabs or
        // onSearchEvent.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCanSwipe(false);
        viewPager.setCurrentItem(0);
        // Keeps the custom tab style in step with selection: marker shown and bold font when
        // selected, marker hidden and normal font when not.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    ImageView iv = view.findViewById(R.id.iv);
                    iv.setVisibility(View.VISIBLE);
                    TextView tv = view.findViewById(R.id.tv);
                    tv.setTypeface(Typeface.create(tf, Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    ImageView iv = view.findViewById(R.id.iv);
                    iv.setVisibility(View.INVISIBLE);

                    TextView tv = view.findViewById(R.id.tv);
                    tv.setTypeface(Typeface.create(tf, Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps a SearchEvent type to a pager index, which depends on isVisible since the short layout
     * has no cross or audio pages. In the long layout types 2 and 3 swap (2 goes to 3, 3 to 2) and
     * the others map to their own number; in the short layout 4 to 7 go to pages 2 to 5, and 2 and
     * 3 do nothing.
     */
    @Subscribe
    public void onSearchEvent(SearchEvent event) {
        if (event != null) {
            if (isVisible == 1) {
                switch (event.getType()) {
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                    case 2:
                        viewPager.setCurrentItem(3);
                        break;
                    case 3:
                        viewPager.setCurrentItem(2);
                        break;
                    case 4:
                        viewPager.setCurrentItem(4);
                        break;
                    case 5:
                        viewPager.setCurrentItem(5);
                        break;
                    case 6:
                        viewPager.setCurrentItem(6);
                        break;
                    case 7:
                        viewPager.setCurrentItem(7);
                        break;
                }
            } else {
                switch (event.getType()) {
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                    case 4:
                        viewPager.setCurrentItem(2);
                        break;
                    case 5:
                        viewPager.setCurrentItem(3);
                        break;
                    case 6:
                        viewPager.setCurrentItem(4);
                        break;
                    case 7:
                        viewPager.setCurrentItem(5);
                        break;
                }
            }
        }
    }


    @Override
    public void onNotManyClick(View view) {
        super.onNotManyClick(view);
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            // Cancel first backs out of results to history, clearing and focusing the box;
            // cancelling with history showing leaves the screen.
            case R.id.tv_cancel:
                if (srl_search_result.getVisibility() == View.VISIBLE) {
                    srl_search_result.setVisibility(View.GONE);
                    view_history.setVisibility(View.VISIBLE);
                    edt_search_content.setText("");
                    edt_search_content.requestFocus();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.iv_delete:
                deleteHistory();
                break;
        }
    }

    private void deleteHistory() {
        // Chips are redrawn only when removing the stored value succeeds.
        boolean isSuccess = SettingHelper.getInstance(SearchActivity.this).removeValue("_history");
        if (isSuccess) {
            showHistory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
        finishActivity(this);
    }
}
