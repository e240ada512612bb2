// Stand-in for DanmakuFlameMaster (master.flame.danmaku): draws danmaku items through item views the caller
// inflates and binds, one holder per view type, like a list adapter.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class ViewCacheStuffer<VH extends ViewCacheStuffer.ViewHolder> {

    public static abstract class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
            // Item views live outside any parent; wrap_content lets them measure and relayout on rebinding.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        public void measure(int widthMeasureSpec, int heightMeasureSpec) {
            itemView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public int getMeasureWidth() {
            return itemView.getMeasuredWidth();
        }

        public int getMeasureHeight() {
            return itemView.getMeasuredHeight();
        }

        public void layout(int l, int t, int r, int b) {
            itemView.layout(l, t, r, b);
        }

        public void draw(Canvas canvas, AndroidDisplayer.DisplayerConfig displayerConfig) {
            itemView.draw(canvas);
        }
    }

    private final SparseArray<VH> holders = new SparseArray<VH>();

    public abstract VH onCreateViewHolder(int viewType);

    public abstract void onBindViewHolder(int viewType, VH viewHolder, BaseDanmaku danmaku,
                                          AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint);

    public int getItemViewType(int position, BaseDanmaku danmaku) {
        return 0;
    }

    /** Binds the item's holder and lays it out at its natural size. */
    private VH bind(BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig) {
        int viewType = getItemViewType(danmaku.getType(), danmaku);
        VH holder = holders.get(viewType);
        if (holder == null) {
            holder = onCreateViewHolder(viewType);
            holders.put(viewType, holder);
        }
        TextPaint paint = displayerConfig.getPaint(danmaku);
        onBindViewHolder(viewType, holder, danmaku, displayerConfig, paint);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        holder.measure(unspecified, unspecified);
        holder.layout(0, 0, holder.getMeasureWidth(), holder.getMeasureHeight());
        return holder;
    }

    /** Sets paintWidth and paintHeight from the bound item view. */
    public void measure(BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = bind(danmaku, displayerConfig);
        danmaku.paintWidth = holder.getMeasureWidth();
        danmaku.paintHeight = holder.getMeasureHeight();
    }

    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                            AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = bind(danmaku, displayerConfig);
        int save = canvas.save();
        canvas.translate(left, top);
        holder.draw(canvas, displayerConfig);
        canvas.restoreToCount(save);
    }

    /** The item drawn once into a bitmap, for views that cache their items; null when it has no size. */
    public Bitmap buildCache(BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig) {
        VH holder = bind(danmaku, displayerConfig);
        int width = holder.getMeasureWidth();
        int height = holder.getMeasureHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        holder.draw(new Canvas(bitmap), displayerConfig);
        return bitmap;
    }
}
