/*
 * Renders one recommendation module inside a recycler list. update() stores a MasterRecommend and
 * calls the inherited refresh(). createHolder() inflates the module layout, and bindHolder() fills
 * that layout from the stored module. Binding runs in a fixed order: header icon and title, then
 * the optional "more" text and its link, then sizeViews() computes pixel sizes from the display
 * width, and bindItemImages() picks the visible image rows from the item count and loads each
 * item's image with Glide. A tap on the more text or on an image passes a string from the module
 * to CommonUtils.handleUrl together with the activity.
 */
package com.talnedor.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.MasterRecommend;
import com.talnedor.app.entity.Line;
import com.talnedor.app.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Shows a header with icon and title, an optional "more" link, and 2, 3 or 5 linked images, all
 * taken from a MasterRecommend.
 */
public class MasterRecommendAdapter extends BaseModule {

    /**
     * Last accepted module, read again by every bind and every click listener. It stays null until
     * update() receives a MasterRecommend, and while it is null bindHolder() leaves the inflated
     * view untouched.
     */
    private MasterRecommend module;

    /**
     * Plain factory with no arguments, so the data must be supplied afterwards through update()
     * before anything is shown.
     */
    public static MasterRecommendAdapter newInstance() {
        return new MasterRecommendAdapter();
    }

    @Override
    public void update(Object object) {
        // Null and non-MasterRecommend arguments are ignored. The previous module stays, and refresh()
        // runs only when a new module is taken.
        if (object != null && object instanceof MasterRecommend) {
            this.module = (MasterRecommend) object;
            refresh();
        }
    }

    @Override
    protected IViewHolder createHolder(ViewGroup parent) {
        // attachToRoot is false because the list adds the returned view to the parent itself. The
        // parent is passed only so the layout's root parameters are resolved against it.
        View view = LayoutInflater.from(activity).inflate(R.layout.movement_module_master_recommend, parent, false);
        RecommendViewHolder viewHolder = new RecommendViewHolder(view);
        return viewHolder;
    }

    @Override
    protected void bindHolder(IViewHolder viewHolder) {
        // The cast holds because createHolder() in this adapter only ever returns a
        // RecommendViewHolder.
        RecommendViewHolder holder = (RecommendViewHolder) viewHolder;
        if (module != null) {
            if (module.getCategory() != null) {
                // The icon and title are each applied only when non-empty. With an empty value the
                // view keeps whatever it already showed from an earlier bind or from the layout.
                if (!TextUtils.isEmpty(module.getCategory().getIconUrl()))
                    Glide.with(activity).load(module.getCategory().getIconUrl()).centerCrop().crossFade().into(holder.iconView);
                if (!TextUtils.isEmpty(module.getCategory().getTitle()))
                    holder.textView.setText(module.getCategory().getTitle());
            }
            // The "more" view is shown only when getMore() is present. It is hidden otherwise, so
            // visibility is set on every bind.
            if (module.getMore() != null) {
                holder.moreView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(module.getMore().getName()))
                    holder.moreView.setText(module.getMore().getName());
                // A click listener is attached only when the role string is non-empty, so with an
                // empty role no listener is set during this bind.
                if (!TextUtils.isEmpty(module.getMore().getRole())) {
                    holder.moreView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // The role is fetched through the module field when the tap happens,
                            // not captured at bind time, so a later update() changes where the tap
                            // leads.
                            CommonUtils.handleUrl(activity, module.getMore().getRole());
                        }
                    });
                }
            } else
                holder.moreView.setVisibility(View.GONE);
            // Sizing is applied on every bind, before the images are bound. It depends only on the
            // display width and two fixed dip values, never on the module's contents.
            sizeViews(holder);
            bindItemImages(holder);
        }
    }

    /**
     * Caches the view lookups made once per inflated layout. sizeViews() sizes image0 and image1
     * for the two-column row and image2 to image4 for the three-column row, and bindItemImages()
     * reuses these slots by item index.
     */
    private class RecommendViewHolder extends IViewHolder {

        private LinearLayout barLayout;

        private ImageView iconView;

        private TextView textView;

        private ImageView actionView;

        private LinearLayout twoLayout;

        private LinearLayout threeLayout;

        private TextView moreView;

        private ImageView image0;

        private ImageView image1;

        private ImageView image2;

        private ImageView image3;

        private ImageView image4;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            barLayout = (LinearLayout) itemView.findViewById(R.id.ll_bar);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            textView = (TextView) itemView.findViewById(R.id.tv_text);
            actionView = (ImageView) itemView.findViewById(R.id.iv_action);

            twoLayout = (LinearLayout) itemView.findViewById(R.id.ll_two);
            threeLayout = (LinearLayout) itemView.findViewById(R.id.ll_three);

            moreView = (TextView) itemView.findViewById(R.id.tv_more);
            image0 = (ImageView) itemView.findViewById(R.id.iv_0);
            image1 = (ImageView) itemView.findViewById(R.id.iv_1);
            image2 = (ImageView) itemView.findViewById(R.id.iv_2);
            image3 = (ImageView) itemView.findViewById(R.id.iv_3);
            image4 = (ImageView) itemView.findViewById(R.id.iv_4);
        }
    }

    // Two-column images keep a 156:100 ratio, three-column images are square.
    private void sizeViews(RecommendViewHolder holder) {
        // Worked example: with margin at 90 px, hdistance at 9 px and a 1080 px display width,
        // width = 1080 - 2 * 90 = 900.
        int margin = CommonUtils.dipToPx(activity, 30.0F);
        int hdistance = CommonUtils.dipToPx(activity, 3.0F);
        int width = CommonUtils.getDisplayWidth(activity) - margin * 2;
        // Continuing the example, w2 = (900 - 9) / 2 = 445 after integer division, which leaves
        // one hdistance gap between the two images.
        int w2 = (width - hdistance) / 2;
        // The cast requires each image's parent to be a LinearLayout, since the layout params type
        // follows the parent; any other parent throws ClassCastException here.
        LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) holder.image0.getLayoutParams();
        lp0.width = w2;
        // Continuing the example, 445 * 100 / 156 = 285.26, which intValue() truncates to 285.
        lp0.height = new Float(w2 * 100.0F / 156.0F).intValue();
        holder.image0.setLayoutParams(lp0);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.image1.getLayoutParams();
        lp1.width = w2;
        // Copies the first image's height, so both two-column images always come out the same
        // size.
        lp1.height = new Float(lp0.height).intValue();
        holder.image1.setLayoutParams(lp1);

        // Two gaps separate three images, so the example gives (900 - 18) / 3 = 294, used for both
        // the width and the height.
        int w3 = (width - hdistance - hdistance) / 3;
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.image2.getLayoutParams();
        lp2.width = w3;
        lp2.height = w3;
        holder.image2.setLayoutParams(lp2);

        LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) holder.image3.getLayoutParams();
        lp3.width = w3;
        lp3.height = w3;
        holder.image3.setLayoutParams(lp3);

        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) holder.image4.getLayoutParams();
        lp4.width = w3;
        lp4.height = w3;
        holder.image4.setLayoutParams(lp4);
    }

    // Two items fill the two-column row, three the three-column row, five both rows.
    private void bindItemImages(RecommendViewHolder holder) {
        // Any other count, including a null list, an empty list, one item or four items, matches
        // no branch. In that case both rows keep their previous visibility and images. Elements
        // are cast to Line, so any element of another type throws ClassCastException.
        if (module.getItems() != null && module.getItems().size() == 3) {
            holder.twoLayout.setVisibility(View.GONE);
            holder.threeLayout.setVisibility(View.VISIBLE);
            // In the three-item case item k goes to image2 + k. image0 and image1 are not loaded
            // because their row is hidden.
            for (int k = 0; k < (module.getItems().size()); k++) {
                // An item with an empty code is skipped entirely: no image is loaded and no
                // listener is set for its slot, so that slot keeps what it had before.
                if (TextUtils.isEmpty(((Line) module.getItems().get(k)).getCode()))
                    continue;
                switch (k) {
                    case 0:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image2);
                        // The listener keeps only the index. It reads module.getLines() again when
                        // clicked, so the click uses the list held at click time, not the one held
                        // at bind time.
                        final int position0 = k;
                        holder.image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // The label is checked only when the image is tapped, and an empty
                                // label makes the tap do nothing.
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position0)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position0)).getLabel());
                                }
                            }
                        });
                        break;
                    case 1:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image3);
                        final int position1 = k;
                        holder.image3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position1)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position1)).getLabel());
                                }
                            }
                        });
                        break;
                    case 2:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image4);
                        final int position2 = k;
                        holder.image4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position2)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position2)).getLabel());
                                }
                            }
                        });
                        break;
                }
            }

        } else if (module.getItems() != null && module.getItems().size() == 2) {
            // Two items map straight onto image0 and image1, and the three-column row is hidden.
            holder.twoLayout.setVisibility(View.VISIBLE);
            holder.threeLayout.setVisibility(View.GONE);
            for (int k = 0; k < (module.getItems().size()); k++) {
                if (TextUtils.isEmpty(((Line) module.getItems().get(k)).getCode()))
                    continue;
                switch (k) {
                    case 0:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image0);
                        final int position0 = k;
                        // Same index capture as in the three-item branch. The label is looked up
                        // from module when the image is tapped.
                        holder.image0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position0)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position0)).getLabel());
                                }
                            }
                        });
                        break;
                    case 1:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image1);
                        final int position1 = k;
                        holder.image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position1)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position1)).getLabel());
                                }
                            }
                        });
                        break;

                }
            }// for
        } else if (module.getItems() != null && module.getItems().size() == 5) {
            // Five items show both rows. Items 0 and 1 fill the two-column row and items 2 to 4
            // fill the three-column row, so item k always lands in image k.
            holder.twoLayout.setVisibility(View.VISIBLE);
            holder.threeLayout.setVisibility(View.VISIBLE);
            for (int k = 0; k < (module.getItems().size()); k++) {
                if (TextUtils.isEmpty(((Line) module.getItems().get(k)).getCode()))
                    continue;
                switch (k) {
                    case 0:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image0);
                        final int position0 = k;
                        holder.image0.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position0)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position0)).getLabel());
                                }
                            }
                        });
                        break;
                    case 1:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image1);
                        final int position1 = k;
                        holder.image1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position1)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position1)).getLabel());
                                }
                            }
                        });
                        break;
                    case 2:
                        // Unlike the three-item case, item 2 goes to image2 here, because the
                        // first two items already took the two-column row.
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image2);
                        final int position2 = k;
                        holder.image2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position2)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position2)).getLabel());
                                }
                            }
                        });
                        break;
                    case 3:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image3);
                        final int position3 = k;
                        holder.image3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position3)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position3)).getLabel());
                                }
                            }
                        });
                        break;
                    case 4:
                        Glide.with(activity).load(((Line) module.getItems().get(k)).getCode()).centerCrop().into(holder.image4);
                        final int position4 = k;
                        // Last slot. The switch has no default case because k never exceeds 4 in
                        // this branch, whose size check admits exactly five items.
                        holder.image4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (!TextUtils.isEmpty(((Line) module.getItems().get(position4)).getLabel())) {
                                    CommonUtils.handleUrl(activity, ((Line) module.getItems().get(position4)).getLabel());
                                }
                            }
                        });
                        break;
                }
            }
        }
    }
}
