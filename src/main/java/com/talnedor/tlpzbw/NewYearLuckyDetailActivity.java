/*
 * Shows a loaded fortune detail with a share option. onCreate binds the views with ButterKnife,
 * wires the back and share buttons, and then calls loadDetail. loadDetail first gets an AuthToken
 * from TokenManager and then fetches a NewYearFortune with that token and user id. A non-null
 * result is kept in detail and drawn by showDetail, which fills the text views and gives the
 * timing list to a TimeAdapter. Sharing reads detail, so it does nothing until a load has worked.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.NewYearFortune;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Config;
import com.talnedor.app.utils.ShareImageBuilder;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class NewYearLuckyDetailActivity extends BaseActivity {
  @BindView(R.id.name)
  TextView name;
  @BindView(R.id.keyword)
  TextView keyword;
  @BindView(R.id.keywords)
  TextView keywords;
  @BindView(R.id.jiyu)
  TextView jiyu;
  @BindView(R.id.words)
  TextView words;
  @BindView(R.id.avatar)
  CircleImageView avatar;
  @BindView(R.id.iv_share)
  ImageView ivShare;
  @BindView(R.id.list_time)
  RecyclerView listTime;
  @BindView(R.id.iv_back)
  ImageView ivBack;
  private NewYearFortune detail;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.newyearluckydetail_layout);
    // Binding must come after setContentView and before initViews, which uses listTime, ivBack and
    // ivShare.
    ButterKnife.bind(this);
    this.initViews();
    this.loadDetail();
  }

  private void initViews() {
    LinearLayoutManager ll = new LinearLayoutManager(this);
    ll.setOrientation(LinearLayoutManager.VERTICAL);
    listTime.setLayoutManager(ll);
    this.ivBack.setOnClickListener(new View.OnClickListener() {
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NewYearLuckyDetailActivity.this.finish();
      }
    });
    this.ivShare.setOnClickListener(new View.OnClickListener() {
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NewYearLuckyDetailActivity.this.shareDetail();
      }
    });
	  
  }

  private void shareDetail() {
    // detail is set only by a load that worked, so a tap before then or after a failed load is
    // ignored.
    if (detail == null)
      return;
    Intent share = new Intent(Intent.ACTION_SEND);
    // The image is built from the loaded detail and sent as a file Uri in EXTRA_STREAM.
    String filePath = ShareImageBuilder.buildNewYearLuckyImage(this, detail);
    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
    share.setType("image/*");
	  startActivity(share);
  }

  private void loadDetail(){
    // The loading dialog is opened in the token callback's onStart and closed on every exit:
    // activity finishing or null token, fortune result, fortune error and token error.
    TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
      public void onStart() {
        showLoadingDialog();
      }

      public void onSuccess(AuthToken token) {
        if (isFinishing() || token == null) {
          dismissLoading();
          return;
        }
        BirthdayApi.fetchNewYearFortune(token.getToken(), token.getUserId(), new ResultCallback<NewYearFortune>() {
          // Left empty because the dialog from the token step is still showing.
          public void onStart() {
          }

          @Override
          public void onResult(int code, NewYearFortune card) {
            dismissLoading();
            // If the activity is finishing or the card is null, the dialog still closes but detail
            // stays null and no views change.
            if ((!isFinishing())&&card != null){
              detail = card;
              showDetail(card);
            }
          }

          @Override
          public void onError(ApiException err) {
            dismissLoading();
          }
        });
      }

      public void onError(ApiException err) {
        dismissLoading();
      }

    });
  }
  private void showDetail(NewYearFortune card){
    if(card == null)
      return;
    com.bumptech.glide.Glide.with(this).load(card.getAvatar()).crossFade().into(avatar);
    this.name.setText(card.getName());
    this.keyword.setText(card.getTitle());
    this.keywords.setText(card.getKeywords());
    this.jiyu.setText(card.getWishes());
    this.words.setText(card.getDetail());
    // Each call builds a new adapter over the card's timing list.
    TimeAdapter adapter=new TimeAdapter(card.getTimings());
    this.listTime.setAdapter(adapter);
  }
  /**
   * One row per Config in card.getTimings(), numbered from 1.
   */
  class TimeAdapter extends RecyclerView.Adapter {
    private ArrayList<Config> times = new ArrayList<>();

    TimeAdapter(ArrayList<Config> times) {
      this.times = times;
    }

    @Override
    public int getItemCount() {
      return times.size();
    }

    @Override
    public TimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with a null parent, so the root layout params from the item XML are not applied
      // against the RecyclerView.
      View itemView = View.inflate(NewYearLuckyDetailActivity.this, R.layout.item_newyear_time, null);
      TimeViewHolder holder = new TimeViewHolder(itemView);
      holder.order= (TextView) itemView.findViewById(R.id.tv_order);
      holder.time= (TextView) itemView.findViewById(R.id.tv_time);
      holder.desc= (TextView) itemView.findViewById(R.id.tv_desc);
      return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      bindHolder((TimeViewHolder) holder, position);
    }

    public void bindHolder(TimeViewHolder holder, final int position) {
      final Config t = times.get(position);
      // Rows are numbered from 1, so position 0 shows "1".
      holder.order.setText(String.valueOf(position+1));
      // A Config's note goes into the time column and its value into the description.
      holder.time.setText(t.getNote());
      holder.desc.setText(t.getValue());
    }
  }
  /**
   * Its three TextViews are filled in by onCreateViewHolder, not by this constructor.
   */
  class TimeViewHolder extends RecyclerView.ViewHolder {
    TextView order,time,desc;
    TimeViewHolder(View itemView) {
      super(itemView);
    }
  }

}
