package com.talnedor.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.talnedor.api.NewYearFortune;
import com.talnedor.app.entity.Config;
import com.talnedor.api.TarotCard;
import com.talnedor.app.entity.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 拼分享图：白底，上方文字，中间卡牌图，下方二维码，存为 PNG 并返回文件路径（失败时为空串）。
 */
public class ShareImageBuilder {

    private static final int WIDTH = 720;
    private static final int PADDING = 40;
    private static final int QR_SIZE = 200;

    /**
     * 塔罗牌详情分享图：牌名与正逆位、牌面截图、二维码。
     */
    public static String buildTarotDetailImage(Activity activity, Bitmap card, TarotCard detail, Drawable qrCode) {
        String title = detail == null ? "" : detail.getTitleWithPosition();
        String text = detail == null ? "" : detail.getOrientation();
        return build(activity, "tarot", title, text, card, qrCode);
    }

    public static String buildNewYearLuckyImage(Activity activity, NewYearFortune detail) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(detail.getDetail())) {
            text.append(detail.getDetail());
        }
        if (detail.getTimings() != null) {
            for (Config tag : detail.getTimings()) {
                if (tag != null && !TextUtils.isEmpty(tag.getName())) {
                    text.append(text.length() > 0 ? "\n" : "").append(tag.getName());
                }
            }
        }
        return build(activity, "lucky", detail.getAvatar(), text.toString(), null, null);
    }

    public static String buildNewWishImage(Activity activity, boolean isSelf, Person person) {
        String name = person == null || TextUtils.isEmpty(person.getTitle()) ? "" : person.getTitle();
        String title = isSelf ? "我的生日愿望" : "祝" + name + "生日快乐";
        String text = isSelf ? "今天是我的生日，快来为我送上祝福吧！" : "愿你天天开心，心想事成！";
        return build(activity, "wish", title, text, null, null);
    }

    private static String build(Activity activity, String prefix, String title, String text, Bitmap picture,
                                Drawable qrCode) {
        int contentWidth = WIDTH - PADDING * 2;
        TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.parseColor("#333333"));
        titlePaint.setTextSize(44);
        titlePaint.setFakeBoldText(true);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(32);
        StaticLayout titleLayout = new StaticLayout(title == null ? "" : title, titlePaint, contentWidth,
                Layout.Alignment.ALIGN_CENTER, 1.2f, 0, false);
        StaticLayout textLayout = new StaticLayout(text == null ? "" : text, textPaint, contentWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.3f, 0, false);

        int pictureHeight = 0;
        if (picture != null && picture.getWidth() > 0) {
            pictureHeight = picture.getHeight() * contentWidth / picture.getWidth();
        }
        int height = PADDING + titleLayout.getHeight() + PADDING + pictureHeight + (pictureHeight > 0 ? PADDING : 0)
                + textLayout.getHeight() + PADDING + (qrCode != null ? QR_SIZE + PADDING : 0);

        Bitmap result = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        int y = PADDING;
        canvas.save();
        canvas.translate(PADDING, y);
        titleLayout.draw(canvas);
        canvas.restore();
        y += titleLayout.getHeight() + PADDING;
        if (pictureHeight > 0) {
            canvas.drawBitmap(picture, null, new Rect(PADDING, y, PADDING + contentWidth, y + pictureHeight),
                    new Paint(Paint.FILTER_BITMAP_FLAG));
            y += pictureHeight + PADDING;
        }
        canvas.save();
        canvas.translate(PADDING, y);
        textLayout.draw(canvas);
        canvas.restore();
        y += textLayout.getHeight() + PADDING;
        if (qrCode != null) {
            int left = (WIDTH - QR_SIZE) / 2;
            qrCode.setBounds(left, y, left + QR_SIZE, y + QR_SIZE);
            qrCode.draw(canvas);
        }
        return save(activity, prefix, result);
    }

    private static String save(Activity activity, String prefix, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/tlpzbw/share");
        if (!dir.exists() && !dir.mkdirs()) {
            dir = activity.getCacheDir();
        }
        File file = new File(dir, prefix + "_" + System.currentTimeMillis() + ".png");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return "";
        } finally {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
