/*
 * Lets the user search the cached buddy list, or pick one of their tags, and returns the choice to
 * the calling screen. onCreate starts loading the cached persons, wires the search box and, if the
 * caller asked for it, fetches the tags. Each text change goes to searchPersons. An empty key
 * shows the tag panel. Any other key runs a SearchTask over the persons list and shows the matches
 * in a selectable list. Picking a row finishes with RESULT_OK and the Person under "data"; picking
 * a tag finishes with its id under "tagId".
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.TagListResp;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.BuddyListLoader;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.adapter.IndexedBirthdayListAdapter;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.BirthdayTag;
import com.talnedor.app.entity.Person;
import com.talnedor.reminder.dao.SearchTask;
import com.talnedor.tlpzbw.view.LabelStyle;
import com.talnedor.tlpzbw.view.mTagView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SearchForBatchManagerActivity extends BaseActivity {
    private StickyListHeadersListView listView;
    private EditText input;
    private mTagView tagView;
    private TextView emptyView;

    /**
     * Starts empty, so a search typed before the cache callback arrives searches nothing.
     * loadPersons later replaces the whole list, not its contents.
     */
    private ArrayList<Person> persons = new ArrayList<>();
    private IndexedBirthdayListAdapter adapter;
    /**
     * Ids passed in by the caller; each search result list is pre-selected with them. It is null
     * when the extra is absent.
     */
    private ArrayList<String> pickedIds;
    /**
     * The most recently started search, kept so the next keystroke can cancel it before starting
     * another.
     */
    private SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_searchforbatch);
        // The unchecked cast relies on the caller putting an ArrayList<String> under "pickedIds".
        pickedIds = (ArrayList<String>) getIntent().getSerializableExtra("pickedIds");

        loadPersons();
        initViews();
        // Tags are fetched only when the caller passes showTag=true; otherwise the tag view keeps
        // whatever the layout gives it.
        if (getIntent().getBooleanExtra("showTag", false)) {
            loadTags();
        }
    }

    private void initViews() {
        input = (EditText) this.findViewById(R.id.input);
        tagView = (mTagView) findViewById(R.id.tags);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        listView = (StickyListHeadersListView) findViewById(R.id.list_person);

        final TextView cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Clearing the text fires onTextChanged with an empty string, which hides this
                // button and switches back to the tag panel through searchPersons.
                input.setText("");
            }
        });

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so each keystroke starts a new search (or shows the tag
                // panel when the box becomes empty).
                cancelView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                searchPersons(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadTags() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken token) {
                // onStart showed the loading dialog, so every exit path from here on, including
                // this early return, dismisses it.
                if (isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }

                BirthdayApi.getTags(token.getToken(),
                        token.getUserId(), new ResultCallback<TagListResp>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int code, TagListResp response) {
                                dismissLoading();
                                if (isFinishing() || response == null) {
                                    return;
                                }

                                showTags(response.getTags());
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                            }
                        });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Switches the screen to the tag panel and rebuilds it from scratch. With a null or empty list
     * the panel stays visible but empty, and no click listener is attached.
     */
    private void showTags(ArrayList<BirthdayTag> tags) {
        tagView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        tagView.clearTags();
        if (tags == null || tags.size() <= 0) {
            return;
        }

        for (BirthdayTag tag : tags) {
            final LabelStyle label = new LabelStyle(tag.getName());
            label.gravity = 0;
            label.shadowColor = Color.TRANSPARENT;
            label.padding = R.drawable.shape_sku_normal;
            label.textSize = 16;
            // The tag id is stored on the label so the click handler can cast it back to Integer
            // and return it.
            label.tag = tag.getTagId();
            label.textColor = getResources().getColor(R.color.grey_main);
            tagView.addTag(label);
        }

        tagView.setOnTagClickListener(new com.talnedor.tlpzbw.view.OnTagClickListener() {
            @Override
            public void onTagClick(LabelStyle tag, int position) {
                // Assumes label.tag holds an Integer, as set in the loop above.
                int tagIndex = (Integer) tag.tag;

                Intent data = new Intent();
                data.putExtra("tagId", tagIndex);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Shows the tag panel for an empty key. For any other key it cancels the previous task and
     * searches the current persons list, rebuilding the list view from the results.
     */
    private void searchPersons(final String key) {
        if (TextUtils.isEmpty(key)) {
            tagView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        } else {
            if (searchTask != null) {
                searchTask.cancel(true);
            }
        }

        // Passes the persons list as it stands when the key was typed.
        searchTask = new SearchTask(persons,
                key, new SearchTask.SearchCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(final ArrayList<Person> persons) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                tagView.setVisibility(View.GONE);
                // A fresh adapter is built for each result set, in select mode, with the caller's
                // picked ids pre-selected.
                adapter = new IndexedBirthdayListAdapter(SearchForBatchManagerActivity.this);
                adapter.setSelectMode(true);
                adapter.setData(persons);
                adapter.selectByLabels(pickedIds);
                adapter.setSelectionListener(new IndexedBirthdayListAdapter.OnSelectionChangedListener() {
                    @Override
                    public void onSelectionChanged(ArrayList<Person> selected) {
                        // An empty selection is ignored. Otherwise only the first selected person
                        // is returned, so one tap ends the screen.
                        if (selected == null || selected.size() == 0) {
                            return;
                        }
                        Person person = selected.get(0);
                        Intent intent = new Intent();
                        intent.putExtra("data", person);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

                // A search with no matches hides the list and shows the empty view instead. For
                // example, 0 results give list GONE and empty view VISIBLE.
                listView.setVisibility(persons.size() == 0 ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(persons.size() == 0 ? View.VISIBLE : View.GONE);
                listView.setAdapter(adapter);
            }
        });
        searchTask.execute();
    }

    private void loadPersons() {
        BuddyListLoader listLoader = new BuddyListLoader();
        listLoader.loadCachedBuddies(new BuddiesHelper.ListCallback() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ArrayList<Person> datas) {
                dismissLoading();
                // The result may be null; the hint then keeps its layout text. With 12 cached
                // buddies the hint reads "搜索12位好友".
                persons = datas;
                if (persons != null) {
                    input.setHint(String.format("搜索%d位好友", persons.size()));
                }
            }
        });
    }
}
