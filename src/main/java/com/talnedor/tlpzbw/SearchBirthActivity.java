/*
 * Search screen for friends' birthdays. Typing queries the server with a token from TokenManager,
 * an empty query shows the locally cached buddy list, and the results fill a FutureBirthAdapter
 * inside a RecyclerView. Intent extras set the mode once in onCreate: showTag loads tag labels,
 * chooseContact turns on pick mode and loads the cache, fromWishSms makes the adapter require a
 * phone, and type ShiShi turns the button, the keyboard done action and back into
 * confirmSelection. onResume reruns the search for the current text, and every text change reruns
 * it again.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.adapter.FutureBirthAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BuddyListResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.TagListResp;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.BuddyListLoader;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.BirthdayTag;
import com.talnedor.app.entity.Person;
import com.talnedor.tlpzbw.view.LabelStyle;
import com.talnedor.tlpzbw.view.mTagView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SearchBirthActivity extends BaseActivity {
    private FutureBirthAdapter adapter;

    @BindView(R.id.input)
    EditText input;
    @BindView(R.id.cancel)
    TextView cancelTv;
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.tags)
    mTagView tags;
    /**
     * Mode flags, read once from the intent in onCreate; later methods only read them.
     */
    private boolean showTags;
    private boolean chooseContact;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_birth_layout);
        ButterKnife.bind(this);
        showTags = getIntent().getBooleanExtra("showTag", false);
        chooseContact = getIntent().getBooleanExtra("chooseContact", false);
        type = getIntent().getStringExtra("type");
        initViews();
        if (showTags) {
            loadBirthdayTags();
        }
        if (chooseContact) {
            loadContactList();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In ShiShi mode back confirms the typed text instead of only closing; other modes keep
        // the default back handling, which ends in onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && "ShiShi".equals(type)) {
            confirmSelection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The loading dialog opened when the token request starts is dismissed on every path: missing
     * token, closed activity, tag result, or either error.
     */
    private void loadBirthdayTags() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                if (isFinishing() || authToken == null) {
                    dismissLoading();
                    return;
                }
                BirthdayApi.getTags(authToken.getToken(), authToken.getUserId(), new ResultCallback<TagListResp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int responseCode, TagListResp tagListResp) {
                        dismissLoading();
                        if (isFinishing() || tagListResp == null) {
                            return;
                        }
                        showTagResults(tagListResp.getTags());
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

    private void showTagResults(ArrayList<BirthdayTag> tags) {
        // Tags replace the list and the empty view. clearTags runs first so a repeat load does not
        // duplicate labels, and a null or empty tag list leaves the tag view visible but empty.
        this.tags.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        this.tags.clearTags();
        if (tags != null && tags.size() > 0) {
            for (BirthdayTag tag : tags) {
                LabelStyle labelStyle = new LabelStyle(tag.getName());
                labelStyle.gravity = 0;
                labelStyle.shadowColor = 0;
                labelStyle.padding = R.drawable.shape_sku_normal;
                labelStyle.textSize = 16.0F;
                // Each label carries its tag's id so a tap can be mapped back to the tag.
                labelStyle.tag = tag.getTagId();
                labelStyle.textColor = getResources().getColor(R.color.grey_main);
                this.tags.addTag(labelStyle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the search for whatever text is present; with an empty box this reloads the
        // cached list, so coming back to the screen refreshes it.
        searchFriends(input.getText()
                .toString());
    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        // The adapter is created once; its pick mode and phone requirement come from the intent
        // extras.
        if (adapter == null) {
            adapter = new FutureBirthAdapter(this);
            adapter.setPickMode(chooseContact);
            adapter.setRequirePhone(getIntent().getBooleanExtra("fromWishSms", false));
        }
        list.setAdapter(adapter);
        // The default button action only clears a non-empty query; the text watcher then hides the
        // button.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (!TextUtils.isEmpty(input.getText()
                        .toString())) {
                    input.setText("");
                }
            }
        });
        if ("ShiShi".equals(type)) {
            cancelTv.setText("完成");
            input.setHint("输入或选择好友");
            // In ShiShi mode this listener replaces the clearing one above, so the button confirms
            // instead.
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    confirmSelection();
                }
            });
        }
        // The done action confirms only in ShiShi mode; returning false leaves other modes to the
        // normal handling.
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE && "ShiShi".equals(type)) {
                    confirmSelection();
                    return true;
                }
                return false;
            }
        });
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change reruns the search, so each keystroke may start a server request;
                // searchFriends drops replies that have gone stale.
                cancelTv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                searchFriends(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Blank or whitespace-only input closes without setting a result. Otherwise the trimmed text
     * becomes the title of a new Person, returned under data with RESULT_OK; for example, typing "
     * abc " returns a Person titled abc.
     */
    private void confirmSelection() {
        String inputStr = input.getText()
                .toString()
                .trim();
        if (TextUtils.isEmpty(inputStr)) {
            closeSearch();
            return;
        }
        Intent intent = new Intent();
        Person person = new Person();
        person.setTitle(inputStr);
        intent.putExtra("data", person);
        setResult(Activity.RESULT_OK, intent);
        closeSearch();
    }

    private void loadContactList() {
        // Reads the cached buddies and hands the list to the adapter; the loading dialog spans the
        // read.
        BuddyListLoader loader = new BuddyListLoader();
        loader.loadCachedBuddies(new BuddiesHelper.ListCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ArrayList<Person> cachedList) {
                dismissLoading();
                if (isFinishing() || cachedList == null || cachedList.size() < 0) {
                    return;
                }
                if (adapter != null) {
                    adapter.setBirthdays(cachedList);
                }
            }
        });
    }

    private void searchFriends(final String keyword) {
        // Empty query: show the list, show the tags only if showTag was set, hide the empty view,
        // and fall back to the cached buddies without a server call.
        if (TextUtils.isEmpty(keyword)) {
            tags.setVisibility(showTags ? View.VISIBLE : View.GONE);
            tvEmpty.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            loadContactList();
            return;
        }
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AuthToken authToken) {
                if (isFinishing() || authToken == null) {
                    return;
                }
                BirthdayApi.searchBuddy(keyword, authToken.getToken(), authToken.getUserId(), new ResultCallback<BuddyListResp>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int responseCode, BuddyListResp buddyListResp) {
                        // A reply whose keyword no longer matches the box is discarded, so a slow
                        // reply for ab cannot overwrite the results after the text has become abc.
                        if (isFinishing() || buddyListResp == null
                                || !keyword.equals(input.getText().toString())) {
                            return;
                        }
                        // Any accepted reply hides the tags; a null or empty buddy list shows the
                        // empty-state view instead of the list.
                        tags.setVisibility(View.GONE);
                        if (buddyListResp.getBuddies() == null || buddyListResp.getBuddies()
                                .size() <= 0) {
                            list.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                        } else {
                            list.setVisibility(View.VISIBLE);
                            tvEmpty.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.setBirthdays(buddyListResp.getBuddies());
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On either error only the tags are hidden; the list keeps its earlier
                        // content and no message is shown.
                        tags.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                tags.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        closeSearch();
    }

    private void closeSearch() {
        finish();
        // Called after finish so the closing screen slides out with push_bottom_out and has no
        // enter animation.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK reloads the cached buddies after 1500 ms, posted through a
        // Handler on the main thread.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadContactList();
                }
            }, 1500);
        }
    }
}
