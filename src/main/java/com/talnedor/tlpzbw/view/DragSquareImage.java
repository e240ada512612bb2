package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Profile photo squares: six image slots (slot 0 is the avatar) that can be reordered by long
 * pressing one and dropping it on another. Tapping a slot opens the action dialog to pick an
 * image, take a photo or delete it. Images chosen here are kept as "file://" paths, the others as
 * their URLs; empty slots are "".
 */
public class DragSquareImage {
    public static final int SLOT_COUNT = 6;

    public interface ActionListener {
        void onPickImage(View v);

        void onTakePhoto(View v);

        void onDelete(View v);
    }

    public static abstract class ActionDialogBase extends Dialog {
        protected ActionListener actionListener;

        public ActionDialogBase(Context context) {
            super(context);
        }

        public abstract View getDeleteButton();

        public abstract ActionDialogBase setActionListener(ActionListener actionListener);
    }

    /**
     * Three squares a row, two rows; its height follows its width.
     */
    public static class DraggableSquareView extends ViewGroup {
        private final ImageView[] slots = new ImageView[SLOT_COUNT];
        private SlotListener slotListener;
        private int dragFrom = -1;

        public DraggableSquareView(Context context) {
            this(context, null);
        }

        public DraggableSquareView(Context context, AttributeSet attrs) {
            super(context, attrs);
            for (int i = 0; i < SLOT_COUNT; i++) {
                final int index = i;
                ImageView slot = new ImageView(context);
                slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
                slot.setBackgroundColor(Color.parseColor("#EEEEEE"));
                slot.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (slotListener != null) slotListener.onSlotClick(index);
                    }
                });
                slot.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dragFrom = index;
                        v.setAlpha(0.5f);
                        return true;
                    }
                });
                slots[i] = slot;
                addView(slot);
            }
        }

        void setSlotListener(SlotListener slotListener) {
            this.slotListener = slotListener;
        }

        void showImages(ArrayList<String> urls) {
            for (int i = 0; i < SLOT_COUNT; i++) {
                String url = i < urls.size() ? urls.get(i) : "";
                if (TextUtils.isEmpty(url)) {
                    slots[i].setImageDrawable(null);
                } else {
                    Glide.with(getContext()).load(url).centerCrop().into(slots[i]);
                }
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return dragFrom >= 0;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (dragFrom >= 0) {
                int action = ev.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    int from = dragFrom;
                    dragFrom = -1;
                    slots[from].setAlpha(1f);
                    int to = slotAt(ev.getX(), ev.getY());
                    if (action == MotionEvent.ACTION_UP && to >= 0 && to != from && slotListener != null) {
                        slotListener.onSlotMoved(from, to);
                    }
                    super.dispatchTouchEvent(ev);
                    return true;
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        private int slotAt(float x, float y) {
            for (int i = 0; i < SLOT_COUNT; i++) {
                View slot = slots[i];
                if (x >= slot.getLeft() && x < slot.getRight() && y >= slot.getTop() && y < slot.getBottom()) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            int cell = (width - getPaddingLeft() - getPaddingRight() - gap * 2) / 3;
            for (ImageView slot : slots) {
                slot.measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, cell * 2 + gap + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int gap = (int) (4 * getResources().getDisplayMetrics().density);
            for (int i = 0; i < SLOT_COUNT; i++) {
                ImageView slot = slots[i];
                int cell = slot.getMeasuredWidth();
                int x = getPaddingLeft() + (i % 3) * (cell + gap);
                int y = getPaddingTop() + (i / 3) * (cell + gap);
                slot.layout(x, y, x + cell, y + cell);
            }
        }
    }

    interface SlotListener {
        void onSlotClick(int index);

        void onSlotMoved(int from, int to);
    }

    /**
     * Keeps the slot list, drives the dialog and the image pick/photo results for one
     * DraggableSquareView.
     */
    public static class DragSquareAdapter implements SlotListener {
        private static final int REQUEST_PICK_IMAGE = 0x5301;
        private static final int REQUEST_TAKE_PHOTO = 0x5302;

        private final Activity activity;
        private final DraggableSquareView squareView;
        private final ArrayList<String> imageUrls = new ArrayList<String>();
        private ActionDialogBase actionDialog;
        private int editingSlot = -1;

        public DragSquareAdapter(Activity activity, DraggableSquareView squareView) {
            this.activity = activity;
            this.squareView = squareView;
            for (int i = 0; i < SLOT_COUNT; i++) imageUrls.add("");
            squareView.setSlotListener(this);
        }

        public void setActionDialog(ActionDialogBase actionDialog) {
            this.actionDialog = actionDialog;
            actionDialog.setActionListener(new ActionListener() {
                @Override
                public void onPickImage(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
                }

                @Override
                public void onTakePhoto(View v) {
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
                }

                @Override
                public void onDelete(View v) {
                    if (editingSlot < 0) return;
                    // The later images move up so the filled slots stay together.
                    imageUrls.remove(editingSlot);
                    imageUrls.add("");
                    squareView.showImages(imageUrls);
                }
            });
        }

        public void setImageUrls(ArrayList<String> urls) {
            imageUrls.clear();
            for (String url : urls) {
                if (!TextUtils.isEmpty(url) && imageUrls.size() < SLOT_COUNT) imageUrls.add(url);
            }
            while (imageUrls.size() < SLOT_COUNT) imageUrls.add("");
            squareView.showImages(imageUrls);
        }

        public ArrayList<String> getImageUrls() {
            return imageUrls;
        }

        @Override
        public void onSlotClick(int index) {
            if (actionDialog == null) return;
            boolean filled = !TextUtils.isEmpty(imageUrls.get(index));
            // An empty slot is filled from the first free one, so no gaps appear.
            editingSlot = filled ? index : imageUrls.indexOf("");
            actionDialog.show();
            View delete = actionDialog.getDeleteButton();
            if (delete != null) delete.setVisibility(filled ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onSlotMoved(int from, int to) {
            if (TextUtils.isEmpty(imageUrls.get(from))) return;
            String moved = imageUrls.get(from);
            imageUrls.set(from, imageUrls.get(to));
            imageUrls.set(to, moved);
            squareView.showImages(imageUrls);
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultCode != Activity.RESULT_OK || data == null || editingSlot < 0) return;
            File file = new File(activity.getCacheDir(), "square_" + System.currentTimeMillis() + ".jpg");
            try {
                if (requestCode == REQUEST_PICK_IMAGE && data.getData() != null) {
                    copy(activity.getContentResolver().openInputStream(data.getData()), file);
                } else if (requestCode == REQUEST_TAKE_PHOTO && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        out.close();
                    }
                } else {
                    return;
                }
            } catch (Exception e) {
                file.delete();
                Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            imageUrls.set(editingSlot, Uri.fromFile(file).toString());
            squareView.showImages(imageUrls);
        }

        private static void copy(InputStream in, File file) throws java.io.IOException {
            if (in == null) throw new java.io.IOException("no stream");
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
        }
    }
}
