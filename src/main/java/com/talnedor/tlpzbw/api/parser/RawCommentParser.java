package com.talnedor.tlpzbw.api.parser;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Reads the raw comment list, <i><d p="time,type,size,color,...">text</d></i>: time in seconds,
 * type the danmaku type, size the text size at density 1, color a decimal RGB. A d element that
 * cannot be read, or whose type the factory does not make, is skipped.
 */
public class RawCommentParser extends BaseDanmakuParser {

	@Override
	protected Danmakus parse() {
		Danmakus danmakus = new Danmakus();
		Object data = mDataSource != null ? mDataSource.data() : null;
		if (!(data instanceof InputStream)) {
			return danmakus;
		}
		InputStream stream = (InputStream) data;
		float density = Resources.getSystem().getDisplayMetrics().density;
		try {
			XmlPullParser xml = Xml.newPullParser();
			xml.setInput(stream, "UTF-8");
			int event = xml.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "d".equals(xml.getName())) {
					String p = xml.getAttributeValue(null, "p");
					String text = xml.nextText();
					BaseDanmaku item = parseItem(p, text, density);
					if (item != null) {
						danmakus.addItem(item);
					}
				}
				event = xml.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
		return danmakus;
	}

	private BaseDanmaku parseItem(String p, String text, float density) {
		if (p == null || mContext == null) {
			return null;
		}
		String[] values = p.split(",");
		if (values.length < 4) {
			return null;
		}
		try {
			long time = (long) (Float.parseFloat(values[0]) * 1000);
			int type = Integer.parseInt(values[1]);
			float size = Float.parseFloat(values[2]);
			int color = (int) (Long.parseLong(values[3]) | 0xFF000000L);
			BaseDanmaku item = mContext.mDanmakuFactory.createDanmaku(type);
			if (item == null) {
				return null;
			}
			item.setTime(time);
			item.textSize = size * density;
			item.textColor = color;
			item.textShadowColor = color <= Color.BLACK ? Color.WHITE : Color.BLACK;
			item.text = text;
			return item;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
