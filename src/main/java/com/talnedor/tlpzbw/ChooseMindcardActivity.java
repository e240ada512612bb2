/*
 * Shows greeting cards from the "CardList" extra in a two-column grid and lets the user pick one.
 * The pick is kept in a MindCard seeded from the "MindCardInfo" extra. Tapping a card copies its
 * fields into that MindCard and redraws the grid so the card with the matching id is highlighted.
 * Confirm passes the MindCard to WriteMindcardActivity for a result, and a successful result is
 * handed back to this screen's caller.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.entity.MindCard;
import com.talnedor.app.entity.CardItem;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseMindcardActivity extends BaseActivity {
    @BindView(R.id.recycler_mindCard)
    RecyclerView recyclerMindCard;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    private ArrayList<CardItem> cardList = new ArrayList<>();
    private MindCard mindCard;
    /**
     * onActivityResult compares against the literal 1, so the two must change together.
     */
    private final int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_mindcard);
        ButterKnife.bind(this);

        setTitle("选贺卡");

        loadCards();
    }

    public void loadCards() {
        Intent intent = getIntent();
        // Either extra may be absent. The adapter treats a null list as empty, and a null MindCard
        // means nothing is selected.
        cardList = (ArrayList<CardItem>) intent.getSerializableExtra("CardList");
        mindCard = (MindCard) intent.getSerializableExtra("MindCardInfo");

        //RecyclerView初始化
        recyclerMindCard.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerMindCard.setAdapter(new CardAdapter());

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // A missing MindCard or an id of 0 counts as no selection. The next screen opens
                // only after a card has been tapped or a MindCard with a non-zero id was passed
                // in.
                if (mindCard != null && mindCard.getId() != 0) {
                    Intent intent = new Intent(ChooseMindcardActivity.this, WriteMindcardActivity.class);
                    intent.putExtra("MindCardInfo", mindCard);
                    startActivityForResult(intent, requestCode);
                } else {
                    showShortToast("请先选择贺卡!");
                }
            }
        });
    }

    class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // A missing list gives an empty grid instead of failing.
            return cardList == null ? 0 : cardList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Views are inflated with no parent and looked up once here. The name view's id is
            // taken from another library's R class, not this app's.
            View view = getLayoutInflater().inflate(R.layout.item_mind_card, null);
            CardViewHolder cardViewHolder = new CardViewHolder(view);

            cardViewHolder.cardImage = (ImageView) view.findViewById(R.id.iv_card);
            cardViewHolder.nameText = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            cardViewHolder.labelText = (TextView) view.findViewById(R.id.tv_label);
            cardViewHolder.priceText = (TextView) view.findViewById(R.id.tv_price);
            cardViewHolder.cardLayout = (LinearLayout) view.findViewById(R.id.ll_mindCard);

            return cardViewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Guards against an empty or missing list, although getItemCount returns 0 in that
            // case.
            if (cardList == null || cardList.size() == 0)
                return;

            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            final CardItem item = cardList.get(position);
            cardViewHolder.nameText.setText(item.getName());
            cardViewHolder.labelText.setText(item.getLabel());
            // The price follows a currency sign, so a price of 99 reads "¥ 99".
            cardViewHolder.priceText.setText("¥ " + item.getPrice());

            //图片加载
            Glide.with(ChooseMindcardActivity.this).load(item.getImageUrl()).placeholder(R.drawable.default_img).into(cardViewHolder.cardImage);

            //选中贺卡变色
            if (mindCard != null && mindCard.getId() == item.getId()) {
                // Selection is matched by id alone, so a MindCard passed in with a card's id
                // highlights that card before any tap.
                cardViewHolder.cardLayout.setBackgroundResource(R.drawable.shape_rectangle_selected);
            } else {
                cardViewHolder.cardLayout.setBackgroundResource(R.drawable.shape_rectangle_normal);
            }

            //点击选择贺卡
            cardViewHolder.cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Created on the first tap. Only id, nickname (as imageUrl) and price
                    // are copied from the card.
                    if (mindCard == null) {
                        mindCard = new MindCard();
                    }

                    // Overwrites the previous selection, and the full refresh below moves the
                    // highlight to this card.
                    mindCard.setId(item.getId());
                    mindCard.setImageUrl(item.getNickname());
                    mindCard.setPrice(item.getPrice());
                    notifyDataSetChanged();
                }
            });
        }
    }

    class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView cardImage;
        TextView nameText;
        TextView labelText;
        TextView priceText;
        LinearLayout cardLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful result from request 1 is passed on as RESULT_OK with its data. This screen
        // then closes.
        if (requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
