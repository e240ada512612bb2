/*
 * Shows the logged-in user's coin wallet: a balance, a wallet code that can be masked or copied,
 * and a paged list of transfer records with a load-more footer. On create, and again after login,
 * loadBalance and loadTrades each call BirthdayApi with a ResultCallback. A successful balance
 * result goes through showWallet, which fills the header and wires the switch, copy, receive and
 * give buttons. The pageIndex, adapter and footer state are shared by the first load, load-more
 * and the refresh after a transfer. The give dialog's button calls giveCoin, which on success
 * resets paging and reloads the records.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.TransferRecordList;
import com.talnedor.app.entity.TransferRecord;
import com.talnedor.app.entity.TitledItem;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView.LoadStatus;

import java.util.ArrayList;

public class LKCWalletActivity extends BaseFOCActivity implements OnLoadMoreListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.tv_trade)
    TextView tvTrade;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.list_trade)
    IRecyclerView listTrade;
    @BindView(R.id.btn_receive)
    Button btnReceive;
    @BindView(R.id.btn_give)
    Button btnGive;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;

    /**
     * Each dialog is built once on first show and reused after that, so anything typed into the
     * give dialog stays there between openings.
     */
    private Dialog receiveDialog, giveDialog;
    private FavouriteLoadFooterView loadMoreFooter;
    private ImageView giveCloseButton;
    /**
     * Null until showGiveDialog first builds giveDialog, because they are looked up inside that
     * dialog's layout.
     */
    private EditText etAddress, etValue;
    private WalletRecordAdapter adapter;

    /**
     * Zero-based number of the next page to request. It only advances when a page comes back with
     * items, so a failed or empty load asks for the same page again. giveCoin resets it to 0 to
     * force a refresh.
     */
    private int pageIndex = 0;
    private final int pageSize = 50;

    /**
     * Starts false, so the code is masked until ivSwitch is tapped.
     */
    private boolean codeVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lkc_wallet);
        ButterKnife.bind(this);
        targetName = "福币钱包";
        // Must run before loadTrades, because that method's callbacks use loadMoreFooter, adapter
        // and the list views that are set up here.
        initViews();
        loadBalance();
        loadTrades();

    }

    private void initViews() {
        // trades
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listTrade.setLayoutManager(layoutManager);
        adapter = new WalletRecordAdapter();
        listTrade.setIAdapter(adapter);

        // The cast works only if the list's layout supplies a FavouriteLoadFooterView as its
        // load-more footer. A different class would throw ClassCastException here.
        loadMoreFooter = (FavouriteLoadFooterView) listTrade.getLoadMoreFooterView();
        listTrade.setOnLoadMoreListener(this);

        // close button
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
    }

    private void loadBalance() {
        // When logged out, nothing is requested. onLoginCompleted calls this again once login
        // finishes.
        if (!isLoggedIn()) {
            return;
        }
        BirthdayApi.getLuckyCoinDetail(new ResultCallback<TitledItem>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int resultCode, TitledItem result) {
                dismissLoading();
                // Once the activity is finishing, the result is dropped so no views are touched.
                // The loading dialog has already been dismissed, which keeps it from lingering.
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    showWallet(result);
                }
            }

            @Override
            public void onError(ApiException ex) {
                // After an error showWallet never runs, so the header keeps its layout defaults
                // and the switch, copy, receive and give buttons have no listeners until a later
                // load succeeds.
                dismissLoading();
            }
        });
    }

    private void loadTrades() {
        if (!isLoggedIn()) {
            return;
        }
        BirthdayApi.getLuckyCoinRecords(pageIndex, pageSize, new ResultCallback<TransferRecordList>() {

            @Override
            public void onStart() {
                // Progress shows in the list footer rather than a blocking dialog, so the list
                // stays usable while a page loads.
                loadMoreFooter.setStatus(LoadStatus.LOADING);
            }

            @Override
            public void onResult(int resultCode, TransferRecordList result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (result.getItems() != null && result.getItems().size() > 0) {
                        // Page 0 is either the first load or a refresh after a transfer, so old
                        // rows are cleared before the new ones are added. For example, after a
                        // transfer pageIndex is 0, the returned page replaces the list, and
                        // pageIndex becomes 1.
                        if (pageIndex == 0) {
                            adapter.clearItems();
                        }
                        pageIndex++;
                        loadMoreFooter.setStatus(LoadStatus.GONE);
                        tvEmpty.setVisibility(View.GONE);
                        listTrade.setVisibility(View.VISIBLE);
                        adapter.addItems(result.getItems());
                    } else {
                        // An empty page hides the list behind the empty view only when no rows
                        // exist. Otherwise the existing rows stay and the footer is marked as the
                        // end.
                        if (adapter.getItemCount() == 0) {
                            tvEmpty.setVisibility(View.VISIBLE);
                            listTrade.setVisibility(View.GONE);
                        }
                        loadMoreFooter.setStatus(LoadStatus.THE_END);
                    }
                }
            }

            @Override
            public void onError(ApiException ex) {
                loadMoreFooter.setStatus(LoadStatus.ERROR);
            }
        });
    }

    /**
     * Each call replaces the four click listeners with new ones that capture this item, so a later
     * call rebinds them to the newer data.
     */
    private void showWallet(final TitledItem item) {
        if (item == null) {
            return;
        }
        // The item's name is shown as the balance and its title as the wallet code. The code is
        // masked or shown according to codeVisible.
        tvBalance.setText(item.getName());
        showCode(item.getTitle());

        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and redraws from the same captured title, so no network call is
                // made.
                codeVisible = !codeVisible;
                showCode(item.getTitle());
            }
        });

        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clip(item.getTitle());
                showShortToast("已复制到剪切板");
            }
        });

        btnReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkCertified returns false, the tap is ignored. Receive and give both
                // require it to pass.
                if (!checkCertified()) {
                    return;
                }
                // The wallet code is copied to the clipboard before the receive dialog opens.
                clip(item.getTitle());
                showReceiveDialog();
            }
        });

        btnGive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkCertified()) {
                    return;
                }
                showGiveDialog();
                // The dialog is shown first, and fetchCertifyState is called after it.
                fetchCertifyState();
            }
        });
    }

    private void showReceiveDialog() {
        if (receiveDialog == null) {
            // Width and height of -1 are MATCH_PARENT, so the dialog covers the window.
            // FLAG_DIM_BEHIND is what makes the 0.7 dimAmount darken the activity behind it.
            receiveDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = receiveDialog.getWindow().getAttributes();
            params.width = -1;
            params.height = -1;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            receiveDialog.getWindow().setAttributes(params);
            receiveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            receiveDialog.setContentView(R.layout.dialog_lkc_receive);
            // Touching outside does not close the dialog. Only the confirm button dismisses it.
            receiveDialog.setCanceledOnTouchOutside(false);
            receiveDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiveDialog.dismiss();
                }
            });
        }
        // The isShowing check keeps a repeat tap from calling show again on a dialog that is
        // already open.
        if (!receiveDialog.isShowing()) {
            receiveDialog.show();
        }
    }

    private void showGiveDialog() {
        if (giveDialog == null) {
            giveDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = giveDialog.getWindow().getAttributes();
            params.width = -1;
            params.height = -1;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            giveDialog.getWindow().setAttributes(params);
            giveDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            giveDialog.setContentView(R.layout.dialog_lkc_give);
            giveDialog.setCanceledOnTouchOutside(false);
            // These references are taken once, while the dialog is built. The click handlers below
            // read the current text from them each time they run.
            giveCloseButton = (ImageView) giveDialog.findViewById(R.id.iv_close);
            etAddress = (EditText) giveDialog.findViewById(R.id.et_address);
            etValue = (EditText) giveDialog.findViewById(R.id.et_value);
            giveCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    giveDialog.dismiss();
                }
            });
            giveDialog.findViewById(R.id.btn_give).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields must be non-blank after trimming. The amount is not parsed or
                    // range-checked here; it is passed to transferLuckyCoin as a trimmed string.
                    if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                        showShortToast("请输入钱包地址");
                        return;
                    }
                    if (TextUtils.isEmpty(etValue.getText().toString().trim())) {
                        showShortToast("请输入金额");
                        return;
                    }
                    giveCoin(etAddress.getText().toString().trim(), etValue.getText().toString().trim());
                }
            });
        }
        if (!giveDialog.isShowing()) {
            giveDialog.show();
        }
    }

    private void giveCoin(String address, String value) {
        BirthdayApi.transferLuckyCoin(address, value, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int resultCode, ParamRequest commonResult) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (commonResult != null) {
                    // 刷新成功
                    pageIndex = 0;
                    loadTrades();
                    // The toast text is the result's message parameter.
                    showShortToast(commonResult.getParam("message"));
                    if (giveDialog != null) {
                        giveDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(ApiException ex) {
                // On failure the dialog also closes. Because the dialog is reused, its fields
                // still hold the entered address and amount.
                dismissLoading();
                showShortToast(ex.getMessage());
                if (giveDialog != null) {
                    giveDialog.dismiss();
                }
            }
        });
    }

    /**
     * When masked, six asterisks are shown whatever the code's length. The switch icon always
     * reflects the same flag.
     */
    private void showCode(String code) {
        if (codeVisible) {
            tvCode.setText(code);
            ivSwitch.setImageResource(R.drawable.icon_sum_open);
        } else {
            tvCode.setText("******");
            ivSwitch.setImageResource(R.drawable.icon_sum_close);
        }
    }

    @Override
    public void onLoadMore() {
        // Paging only happens when the footer allows it and at least one row is listed, so an
        // empty list never triggers page requests.
        if (loadMoreFooter.canLoadMore() && adapter.getItemCount() > 0) {
            loadTrades();
        }
    }

    private void closeActivity() {
        finish();
    }

    @Override
    public void onLoginCompleted() {
        super.onLoginCompleted();
        loadBalance();
        loadTrades();
    }

    /**
     * Keeps the records in one list. Adding or clearing refreshes the whole view with
     * notifyDataSetChanged.
     */
    class WalletRecordAdapter extends RecyclerView.Adapter {

        private ArrayList<TransferRecord> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((WalletRecordHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        /**
         * The argument must not be null, because addAll would throw. loadTrades checks for null
         * and empty before calling this.
         */
        public void addItems(ArrayList<TransferRecord> items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        public void clearItems() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public WalletRecordHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = View.inflate(LKCWalletActivity.this, R.layout.item_lkc_record, null);
            WalletRecordHolder holder = new WalletRecordHolder(itemView);
            // The child views are looked up once per holder and kept in its fields, so bindHolder
            // can set them without searching again.
            holder.icon = (ImageView) itemView.findViewById(R.id.icon);
            holder.value = (TextView) itemView.findViewById(R.id.tv_value);
            holder.address = (TextView) itemView.findViewById(R.id.tv_address);
            holder.date = (TextView) itemView.findViewById(R.id.tv_date);
            return holder;
        }

        public void bindHolder(WalletRecordHolder holder, int position) {
            // The cast in onBindViewHolder relies on createHolder being the only source of
            // holders, and it only makes WalletRecordHolder.
            TransferRecord item = items.get(position);
            holder.date.setText(item.getRecordTime());
            // Zone 1 is drawn as incoming: down icon, region, "+" amount in blue. Zone 2 is
            // outgoing: up icon, postal, "-" amount in red. Any other zone sets the date and clears
            // the rest of the row.
            switch (item.getTradeType()) {
                case 1:
                    holder.icon.setImageResource(R.drawable.icon_record_down);
                    // Incoming rows show the record's from remark as their address line. Outgoing
                    // rows below show the to remark.
                    holder.address.setText(item.getFromRemark());
                    holder.value.setText("+" + item.getValue());
                    holder.value.setTextColor(getResources().getColor(R.color.blue_anni));
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.icon_record_up);
                    holder.address.setText(item.getToRemark());
                    holder.value.setText("-" + item.getValue());
                    holder.value.setTextColor(getResources().getColor(R.color.red));
                    break;
                default:
                    holder.icon.setImageDrawable(null);
                    holder.address.setText("");
                    holder.value.setText("");
                    break;
            }
        }
    }

    /**
     * The fields are filled by createHolder after construction, not by the constructor.
     */
    class WalletRecordHolder extends IViewHolder {
        ImageView icon;
        TextView value, address, date;

        WalletRecordHolder(View itemView) {
            super(itemView);
        }
    }
}
