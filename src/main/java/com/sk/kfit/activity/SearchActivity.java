/*
 * Drives a remote-controlled search screen. A six-column on-screen keyboard builds a query of up
 * to 12 characters, and each text change either restores the recommendations or posts a signed
 * search request. Replies fill a ten-row result list in the centre or, when a search finds
 * nothing, a two-column recommendation grid in a separate pane. Recommendations are loaded at
 * start into hotList, and shownList keeps what the centre list last showed so a connection failure
 * can put it back. dispatchKeyEvent moves focus between keyboard, result list and grid by hand,
 * using the focus flags and positions that each adapter's focus listener records. A full-screen
 * error pane replaces everything on connection or timeout failures, and its retry repeats the
 * failed request.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.model.SearchBean;
import com.sk.kfit.view.SearchRecyclerView;

import com.bumptech.glide.Glide;
import app.ui.adapter.LetterAdapter;
import app.ui.adapter.SearchAdapter;
import app.base.BaseActivity;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DialogUtils;
import app.util2.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影片搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    public TextView titleView;

    public EditText searchInput;

    public LinearLayout leftLayout;

    public LinearLayout deleteAllLayout;

    public LinearLayout deleteOneLayout;

    public LinearLayout centerLayout;

    public TextView centerTitleView;

    public SearchRecyclerView verticalRecycler;

    public LinearLayout rightLayout;

    public LinearLayout unsearchedLayout;

    public SearchRecyclerView hotRecycler;

    public SearchRecyclerView lettersRecycler;

    public LinearLayout noNetLayout;

    public TextView retryTextView;

    public ImageView noNetImage;

    /**
     * Keys in grid order: A–Z at 0–25, 1–9 at 26–34 and 0 at 35, so the six-column grid has six
     * rows and positions 30–35 form the bottom one.
     */
    public List<String> letters;

    public LetterAdapter letterAdapter;

    /**
     * Latest list parsed from a reply, and the list each new result adapter is constructed with;
     * onTextChanged empties it on every text change.
     */
    public List<SearchBean> searchResults;

    public TextView errorMessageView;

    /**
     * Typed text, kept equal to the input box because it is only changed through
     * searchInput.setText(query); search replies are matched against it to drop stale ones.
     */
    public String query = "";

    public Dialog loadingDialog;

    /**
     * What the centre list last showed, either the recommendations or the latest non-empty search
     * results; a connection error hands it back to the result adapter.
     */
    public List<SearchBean> shownList;

    /**
     * Adapter position of the focused or last focused result row; -1 until a row has had focus.
     */
    public int verticalFocusIndex = -1;

    /**
     * Position of the last focused key, or -2 once the delete-one button takes focus; LEFT from
     * either list returns to whichever it records.
     */
    public int lettersFocusIndex = -1;

    public int hotFocusIndex = -1;

    public SearchAdapter resultAdapter;

    public LinearLayoutManager linearLayoutManager;

    public GridLayoutManager lettersLayoutManager;

    /**
     * Recommendations from the latest successful load; only loadHotData fills it, and later it
     * refills the centre list when the input empties and feeds the recommendation grid.
     */
    public List<SearchBean> hotList;

    public SearchAdapter hotAdapter;

    public GridLayoutManager hotLayoutManager;

    /**
     * Picks what the error pane's retry repeats: 1 reloads recommendations, 2 reruns the search.
     * Callers set it before calling showError.
     */
    public int errorType = 1;

    public ImageView searchLightImage;

    /**
     * 字母焦点标记
     */
    public boolean lettersFocused = false;

    /**
     * 竖向列表焦点标记
     */
    public boolean verticalFocused = false;

    /**
     * 推荐焦点标记
     */
    public boolean hotFocused = false;

    /**
     * 标识刚获取焦点
     */
    public boolean firstFocusPending = true;

    /**
     * 空搜索状态下是否处理网络
     */
    public boolean networkErrorFlag = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleView = this.findViewById(R.id.tv_title_search);

        leftLayout = this.findViewById(R.id.ll_left_search);

        searchInput = this.findViewById(R.id.edt_letters_search);

        deleteAllLayout = this.findViewById(R.id.ll_delete_all_search);

        deleteOneLayout = this.findViewById(R.id.ll_delete_one_search);

        centerLayout = this.findViewById(R.id.ll_center_search);

        centerTitleView = this.findViewById(R.id.tv_title_center_search);

        verticalRecycler = this.findViewById(R.id.rv_vertical_search);

        rightLayout = this.findViewById(R.id.ll_right_search);

        unsearchedLayout = this.findViewById(R.id.ll_unsearched);

        hotRecycler = this.findViewById(R.id.rv_hot_search);

        lettersRecycler = this.findViewById(R.id.rv_letters_search);

        noNetLayout = this.findViewById(R.id.ll_no_net_search);

        retryTextView = this.findViewById(R.id.tv_no_net_search);

        noNetImage = this.findViewById(R.id.img_no_net_search);

        errorMessageView = this.findViewById(R.id.tv_not_net_search);

        loadingDialog = DialogUtils.createLoadingDialog(this);

        searchLightImage = this.findViewById(R.id.search_light);

        Glide.with(this).asGif().load(R.drawable.search_light).into(searchLightImage);

        ViewGroup.LayoutParams layoutParams = verticalRecycler.getLayoutParams();

        // Sizes the result list to ten px148 units, so a tenth of its height is the one-row scroll
        // step used in dispatchKeyEvent.
        layoutParams.height = 10 * getResources().getDimensionPixelOffset(R.dimen.px148);

        verticalRecycler.setLayoutParams(layoutParams);

        // Two columns, so even positions are the left column and odd ones the right, which the
        // RIGHT and LEFT handling relies on.
        hotLayoutManager = new GridLayoutManager(this, 2);

        hotLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        hotRecycler.setLayoutManager(hotLayoutManager);

        linearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        verticalRecycler.setLayoutManager(linearLayoutManager);

        // Six columns, matching the modulo-6 checks in dispatchKeyEvent, where position % 6 == 5
        // is the right-hand column.
        lettersLayoutManager = new GridLayoutManager(this, 6);

        hotLayoutManager.setOrientation(GridLayoutManager.VERTICAL);

        lettersRecycler.setLayoutManager(lettersLayoutManager);

        deleteAllLayout.setOnClickListener(this);

        deleteOneLayout.setOnClickListener(this);

        searchInput.addTextChangedListener(this);

        initLetters();

        // Records -2 for the delete-one button so LEFT from a list can return to it instead of to
        // a key.
        deleteOneLayout.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                lettersFocusIndex = -2;
            }
        });

        // The input is empty at this point, so the centre list is first filled from this
        // recommendation reply.
        loadHotData();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are handled here; releases and any press not consumed below go to the
        // default focus search at the end.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Moving down from the row 5 past findFirstVisibleItemPosition() while
                // findLastVisibleItemPosition() is still below getItemCount() - 1 scrolls one row
                // and refocuses child 5. Focus keeps its screen slot while the list moves under it.
                if (verticalFocused
                        && verticalFocusIndex - linearLayoutManager.findFirstVisibleItemPosition() == 5
                        && linearLayoutManager.findLastVisibleItemPosition() < linearLayoutManager.getItemCount() - 1) {
                    verticalRecycler.scrollBy(0, verticalRecycler.getHeight() / 10);
                    View child = verticalRecycler.getChildAt(5);
                    child.requestFocus();
                    return true;
                } else if (verticalFocused && verticalFocusIndex == linearLayoutManager.getItemCount() - 1) {
                    // On the last row DOWN is swallowed so focus cannot leave the list downward.
                    return true;
                } else if (lettersFocused && lettersFocusIndex <= 35 && lettersFocusIndex >= 30) {
                    // Positions 30–35 are the bottom keyboard row (5, 6, 7, 8, 9, 0), so DOWN is
                    // swallowed there.
                    return true;
                } else if (hotFocused
                        && (hotFocusIndex == hotList.size() - 1 || hotFocusIndex == hotList.size() - 2)) {
                    // With an even count the last two positions form the bottom row of the
                    // two-column grid; DOWN is swallowed there.
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // Mirror of the DOWN case. Example: rows 3–12 visible and row 8 focused gives 12 −
                // 8 = 4 with 3 > 0, so the list scrolls up one step and child 5, now position 7,
                // takes focus.
                if (verticalFocused
                        && linearLayoutManager.findLastVisibleItemPosition() - verticalFocusIndex == 4
                        && linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                    verticalRecycler.scrollBy(0, -verticalRecycler.getHeight() / 10);
                    View child = verticalRecycler.getChildAt(5);
                    child.requestFocus();
                    return true;
                } else if (hotFocused) {
                    // Positions 0 and 1 are the top row of the grid, so UP is swallowed.
                    if (hotFocusIndex == 1 || hotFocusIndex == 0) {
                        return true;
                    }
                } else if (lettersFocused) {
                    // The top keyboard row hands focus to the delete buttons above it, keys 0–2 to
                    // delete-all and 3–5 to delete-one; the event is not consumed and still
                    // reaches the default handling.
                    if (lettersFocusIndex <= 2) {
                        deleteAllLayout.requestFocus();
                    } else if (lettersFocusIndex >= 3 && lettersFocusIndex <= 5) {
                        deleteOneLayout.requestFocus();
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // RIGHT leaves the keyboard only from its right column or from delete-one. The -1
                // and -2 markers never match, because Java's % keeps the sign (-1 % 6 is -1).
                if ((lettersFocused && lettersFocusIndex % 6 == 5) || deleteOneLayout.hasFocus()) {
                    // Neither list has items, so there is nowhere to move and the key is
                    // swallowed.
                    if (linearLayoutManager.getItemCount() == 0 && hotLayoutManager.getItemCount() == 0) {
                        return true;
                    } else if (linearLayoutManager.getItemCount() > 0) {
                        // unsearchedLayout gone means the result list is showing. After a text
                        // change focus goes to its first child; otherwise it returns to the
                        // remembered row, turned into a child index by subtracting
                        // findFirstVisibleItemPosition().
                        if (unsearchedLayout.getVisibility() == View.GONE) {
                            // Each text change sets firstFocusPending, so the first RIGHT after
                            // typing lands on the top visible row.
                            if (firstFocusPending) {
                                verticalRecycler.getChildAt(0).requestFocus();
                                firstFocusPending = false;
                            } else {
                                // Turns the remembered position into a child index; with rows 4–13
                                // visible and verticalFocusIndex 7, child 3 takes focus.
                                View child = verticalRecycler.getChildAt(verticalFocusIndex - linearLayoutManager.findFirstVisibleItemPosition());
                                child.requestFocus();
                            }
                            return true;
                        } else {
                            // The recommendation grid is showing: a remembered left-column cell is
                            // refocused, a right-column one swallows the key, and every other case
                            // reaches the reset below.
                            if (!firstFocusPending) {
                                // Left column only; -1 % 2 is -1 in Java, so the unset marker is
                                // not taken for a left-column position.
                                if (hotFocusIndex % 2 == 0) {
                                    View child = hotRecycler.getChildAt(hotFocusIndex - hotLayoutManager.findFirstVisibleItemPosition());
                                    child.requestFocus();
                                    return true;
                                } else if (hotFocusIndex != -1) {
                                    return true;
                                }
                            }
                        }
                    } else if (linearLayoutManager.getItemCount() == 0 && hotLayoutManager.getItemCount() > 0) {
                        // Same choice as above, for when only the recommendation grid has items.
                        if (!firstFocusPending) {
                            if (hotFocusIndex % 2 == 0) {
                                View child = hotRecycler.getChildAt(hotFocusIndex - hotLayoutManager.findFirstVisibleItemPosition());
                                child.requestFocus();
                                return true;
                            } else if (hotFocusIndex != -1) {
                                return true;
                            }
                        }
                    } else {
                        return super.dispatchKeyEvent(event);
                    }
                    // Default target: the old grid position is forgotten and the first
                    // recommendation cell takes focus.
                    hotFocusIndex = -1;
                    firstFocusPending = false;
                    View child = hotRecycler.getChildAt(0);
                    child.requestFocus();
                    return true;
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                // LEFT from any result row returns to the key or delete button recorded on the way
                // in. The event is consumed even when neither applies, so focus then stays where
                // it is.
                if (verticalFocused) {
                    if (lettersFocusIndex % 6 == 5) {
                        // Uses the key position as a child index, so every key must be laid out as
                        // a child of the grid.
                        lettersRecycler.getChildAt(lettersFocusIndex).requestFocus();
                    } else if (lettersFocusIndex == -2) {
                        deleteOneLayout.requestFocus();
                    }
                    return true;
                } else if (hotFocused && hotFocusIndex % 2 == 0) {
                    if (lettersFocusIndex % 6 == 5) {
                        lettersRecycler.getChildAt(lettersFocusIndex).requestFocus();
                    } else if (lettersFocusIndex == -2) {
                        deleteOneLayout.requestFocus();
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        String newQuery;
        // Each case only works out the new text. The shared tail stores it and sets the input, and
        // that setText runs onTextChanged, which refreshes the lists.
        switch (v.getId()) {
            case R.id.ll_delete_all_search:
                if (query.length() > 0) {
                    newQuery = "";
                } else {
                    return;
                }
                break;
            case R.id.ll_delete_one_search:
                // Tests the box but trims query; the two hold the same text, so "AB" becomes "A".
                if (searchInput.getText().length() > 0) {
                    newQuery = query.substring(0, query.length() - 1);
                } else {
                    return;
                }
                break;
            default:
                return;
        }
        query = newQuery;
        searchInput.setText(query);
    }

    @Override
    public void onBackPressed() {
        // With text typed, Back clears the search instead of leaving. Focus moves to key 15 (P)
        // and the text is emptied 100 ms later; only an empty query lets Back close the screen.
        if (query.length() > 0) {
            lettersRecycler.getChildAt(15).requestFocus();
            new Handler().postDelayed(() -> {
                query = "";
                searchInput.setText(query);
            }, 100);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every change, including those from the delete buttons and Back, so the next
        // RIGHT from the keyboard starts at the top row.
        firstFocusPending = true;
        if (searchResults != null) {
            searchResults.clear();
        }
        // Empty text restores the recommendations instead of searching.
        if (s.toString().length() == 0) {
            searchLightImage.setVisibility(View.GONE);
            searchInput.setHint("请输入要搜索的影片");

            // Recomputed only when clear; once a connection error has set the flag, it stays set
            // for the check below.
            if (!networkErrorFlag) {
                networkErrorFlag = !DeviceUtils.isNetworkAvailable(this);
            }

            // After a connection error, when the centre list holds something other than the
            // recommendations, the flag is used up and, unless the recommendation grid is showing,
            // that list is shown again without a request. In every other case the recommendations
            // are restored, with a network toast if the flag is still set.
            if (networkErrorFlag && !hotList.equals(shownList)) {
                networkErrorFlag = false;
                if (unsearchedLayout.getVisibility() != View.VISIBLE) {
                    showSearchResult();
                    if (resultAdapter != null) {
                        resultAdapter.setResults(shownList);
                    }
                }
            } else {
                if (networkErrorFlag) {
                    Toast.makeText(context, "网络异常,请检查设置后重试", Toast.LENGTH_SHORT).show();
                }
                showHotHeader();
                if (resultAdapter != null) {
                    if (hotList.size() == 0) {
                        Toast.makeText(context, "当前推荐未加载到数据...", Toast.LENGTH_SHORT).show();
                    }
                    shownList.clear();
                    shownList.addAll(hotList);
                    resultAdapter.setResults(hotList);
                }
            }
        } else {
            searchLightImage.setVisibility(View.VISIBLE);
            searchInput.setHint("");
            // Every key press posts its own request; searchRemote ignores replies for text that
            // has since changed.
            searchRemote(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 初始化字母表
     */
    public final void initLetters() {
        letters = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            letters.add((char) ('A' + i) + "");
        }
        for (int i = 1; i < 10; i++) {
            letters.add(i + "");
        }
        // 0 is added last, so the bottom row reads 5 6 7 8 9 0.
        letters.add("0");

        letterAdapter = new LetterAdapter(this, letters);

        lettersRecycler.setAdapter(letterAdapter);

        letterAdapter.setClickListener((view, position) -> {
            // Caps the query at 12 characters; further key clicks are ignored.
            if (query.length() >= 12) {
                return;
            }
            TextView textView = (TextView) view;
            // Appends the key's label; setText then runs onTextChanged, which starts the search.
            query = query + textView.getText();
            searchInput.setText(query);
        });

        letterAdapter.setFocusListener(((view, position, hasFocus) -> {
            lettersFocused = hasFocus;
            if (hasFocus) {
                lettersFocusIndex = position;
            }
        }));

        // Focuses key 15 after 50 ms, once the grid has children to focus; skipped while the
        // keyboard pane is hidden, as showError hides it.
        new Handler().postDelayed(() -> {
            if (leftLayout.getVisibility() == View.VISIBLE) {
                lettersRecycler.getChildAt(15).requestFocus();
            }
        }, 50);
    }

    /**
     * 加载热门数据
     */
    public final void loadHotData() {
        // Shown until the reply or error arrives; both handlers dismiss it.
        loadingDialog.show();
        // New lists on every call, so a retry from the error pane starts with empty
        // recommendations.
        hotList = new ArrayList<>();
        shownList = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("spId", SysConfig.SPID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.recUrl, params, response -> {
            ResultModel resultModel = new ResultModel(response);
            // Code 0 is success; any other code only closes the dialog and leaves the lists empty.
            if (resultModel.getCode() == 0) {
                showHotHeader();
                searchResults = JSON.parseArray(resultModel.getData(), SearchBean.class);
                if (searchResults != null && searchResults.size() > 0) {
                    shownList.clear();
                    shownList.addAll(searchResults);
                    hotList.clear();
                    hotList.addAll(searchResults);
                    // The centre list starts on the recommendations because the input is still
                    // empty.
                    resultAdapter = new SearchAdapter(this, searchResults);
                    verticalRecycler.setAdapter(resultAdapter);
                    resultAdapter.setFocusListener((view, hasFocus, position) -> {
                        verticalFocused = hasFocus;
                        if (hasFocus) {
                            verticalFocusIndex = position;
                        }
                    });
                } else {
                    Toast.makeText(context, "当前推荐未加载到数据...", Toast.LENGTH_SHORT).show();
                }
                new Handler().postDelayed(() -> lettersRecycler.getChildAt(15).requestFocus(), 50);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }, error -> {
            String message = error.toString();
            // Errors are told apart by their string form. A connection failure opens the error
            // pane as type 1, whose retry calls this method again; a timeout only shows a toast.
            if (message.contains("NetworkError") || message.contains("NoConnectionError")) {
                errorType = 1;
                showError("", 1);
            } else if (message.contains("TimeoutError")) {
                Toast.makeText(context, "当前推荐未加载到数据...", Toast.LENGTH_SHORT).show();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });

        App.VRequestQueue.add(request);
    }

    /**
     * 搜索远程数据
     *
     * @param s 查询的信息
     */
    public final void searchRemote(CharSequence s) {
        Map<String, String> params = new HashMap<>();
        // Sent lower-case, and the reply check compares query.toLowerCase(), so typing "AB" sends
        // "ab" and its reply still matches.
        params.put("query", s.toString().toLowerCase());
        params.put("spId", SysConfig.SPID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.searchColorUrl, params, response -> {
            ResultModel resultModel = new ResultModel(response);
            // Any reply, even a stale one, clears the flag that onTextChanged reads as a
            // connection failure.
            networkErrorFlag = false;
            // A response to an earlier text is dropped; the current text's own request answers.
            if (!query.toLowerCase().equals(params.get("query"))) {
                return;
            }
            if (resultModel.getCode() == 0) {
                searchResults = JSON.parseArray(resultModel.getData(), SearchBean.class);
                if (searchResults != null && searchResults.size() > 0) {
                    shownList.clear();
                    shownList.addAll(searchResults);
                    // An empty query shows the recommendations in the centre list instead of
                    // results.
                    if (query.length() == 0) {
                        showHotHeader();
                        if (resultAdapter != null) {
                            if (hotList.size() == 0) {
                                Toast.makeText(context, "当前推荐未加载到数据...", Toast.LENGTH_SHORT).show();
                            }
                            shownList.clear();
                            shownList.addAll(hotList);
                            resultAdapter.setResults(hotList);
                        }
                        return;
                    }
                    // A new adapter is built for each result set and its focus listener registered
                    // again.
                    showSearchResult();
                    resultAdapter = new SearchAdapter(this, searchResults);
                    verticalRecycler.setAdapter(resultAdapter);
                    resultAdapter.setFocusListener((view, hasFocus, position) -> {
                        verticalFocused = hasFocus;
                        if (hasFocus) {
                            verticalFocusIndex = position;
                        }
                    });
                } else {
                    // No matches: the centre pane is hidden and the recommendation grid shown. A
                    // non-zero code changes nothing.
                    showRecommend();
                }
            }
        }, error -> {
            String message = error.toString();
            if (message.contains("NetworkError") || message.contains("NoConnectionError")) {
                // Sets the flag onTextChanged reads when the text is later emptied, and puts the
                // last shown list back into the centre list.
                networkErrorFlag = true;
                if (resultAdapter != null) {
                    resultAdapter.setResults(shownList);
                }
                Toast.makeText(context, "网络异常,请检查设置后重试", Toast.LENGTH_SHORT).show();
            } else if (message.contains("TimeoutError")) {
                // A timeout opens the error pane; its retry searches the same text again.
                errorType = 2;
                showError(s, 2);
            }
        });

        App.VRequestQueue.add(request);
    }

    /**
     * 显示错误信息
     *
     * @param s         搜索的内容
     * @param errorType 错误的类型
     */
    public final void showError(CharSequence s, int errorType) {
        // Hides every other pane so only the error view and its retry button remain.
        titleView.setVisibility(View.GONE);
        leftLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        unsearchedLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.VISIBLE);
        if (errorType == 1) {
            noNetImage.setImageResource(R.drawable.no_net_search);
            errorMessageView.setText("哎吆！网络居然罢工了！网呢? ! 网呢！！");
        } else if (errorType == 2) {
            noNetImage.setImageResource(R.drawable.no_cache);
            errorMessageView.setText("数据加载失败，请重试...");
        }
        retryTextView.requestFocus();
        // The listener reads the field this.errorType, not the parameter of the same name, so it
        // acts on the value callers stored before calling.
        retryTextView.setOnClickListener(view -> {
            if (this.errorType == 1) {
                loadHotData();
            } else if (this.errorType == 2) {
                searchRemote(s);
            }
        });
    }

    /**
     * 显示推荐列表
     */
    public final void showRecommend() {
        centerLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        unsearchedLayout.setVisibility(View.VISIBLE);
        // After a retry from the error pane, that pane gives way to the title and letter pane.
        noNetLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        if (hotList.size() == 0) {
            Toast.makeText(context, "当前推荐未加载到数据...", Toast.LENGTH_SHORT).show();
        }
        // The adapter is created once and then refreshed from hotList; the focus listener is
        // registered again on every call.
        if (hotAdapter == null) {
            hotAdapter = new SearchAdapter(this, hotList);
            hotRecycler.setAdapter(hotAdapter);
        } else {
            hotAdapter.setResults(hotList);
        }
        hotAdapter.setFocusListener((view, hasFocus, position) -> {
            hotFocused = hasFocus;
            if (hasFocus) {
                hotFocusIndex = position;
            }
        });
    }

    /**
     * 显示结果
     */
    public final void showSearchResult() {
        // Shows the same panes as showHotHeader; only the centre heading differs.
        centerTitleView.setText("你可能在找:");
        noNetLayout.setVisibility(View.GONE);
        unsearchedLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示热门推荐
     */
    public final void showHotHeader() {
        centerTitleView.setText("热门推荐");
        unsearchedLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        leftLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
    }
}
