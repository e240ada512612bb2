/*
 * Parses an app config JSON into a NoticeBundle from several independent optional sections, each
 * built only when its key exists. "notice" entries are applied by reflection onto one shared
 * Notice through applyNotice and capitalize. "squarespec" becomes an AttributeGroup with Attribute
 * children, "forcast" a Forecast, "alert" a ConfigAlert with primary and secondary LinkActions,
 * and "is_venus" the position.
 */
package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.NoticeBundle;
import com.talnedor.app.entity.Attribute;
import com.talnedor.app.entity.AttributeGroup;
import com.talnedor.app.entity.Forecast;
import com.talnedor.app.entity.Notice;
import com.talnedor.app.entity.LinkAction;
import com.talnedor.app.entity.ConfigAlert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser extends JsonParser {

	@Override
	public Object parse(String input) throws JSONException {
		return parseConfig(input);
	}

	public NoticeBundle parseConfig(String input) throws JSONException {
		JSONObject src = new JSONObject(input);

		NoticeBundle dst = new NoticeBundle();
		// "enableGeo" defaults to 1 when missing, so the bundle counts as ready unless another
		// number is given. For example, 0 gives false.
		dst.setReady(src.optInt("enableGeo", 1) == 1);
		
		if (src.has("notice")) {
			JSONArray notice = src.optJSONArray("notice");

			// One Notice collects all entries. A later entry with the same key overwrites the dot
			// and count set by an earlier one.
			Notice model = new Notice();
			if (notice != null) {
				for (int i = 0, total = notice.length(); i < total; i++) {
					// getJSONObject throws JSONException on a non-object element, which aborts the
					// whole config parse.
					JSONObject item = notice.getJSONObject(i);

					String key = item.optString("key");
					
					int dot = item.optInt("dot");
					int count = item.optInt("count");

					// For example, key "inbox" with dot 1 and count 3 calls setInboxDot(1) and
					// then setInboxCount(3).
					applyNotice(model, key, dot, count);
				}
			}

			dst.setNotice(model);
		}
		
		if (src.has("squarespec")) {
			AttributeGroup model = new AttributeGroup();

			JSONObject squarespec = src.optJSONObject("squarespec");

			// The "priority" value is stored as the group's total.
			model.setTotal(squarespec.optInt("priority"));
			model.setTitle(squarespec.optString("title"));
			model.setSubtitle(squarespec.optString("subtitle"));

			JSONArray item = squarespec.optJSONArray("items");
			if (item != null) {
				ArrayList<Attribute> children = new ArrayList<Attribute>();
				for (int i = 0; i < item.length(); i++) {
					JSONObject each = item.optJSONObject(i);

					Attribute child = new Attribute();
					// Without a "content" object the child's value and name stay unset, but its
					// remark is still taken from "uri".
					JSONObject content = each.optJSONObject("content");
					if (content != null) {
						child.setValue(content.optString("h1"));
						child.setName(content.optString("pic"));
					}
					child.setRemark(each.optString("uri"));

					children.add(child);
				}

				model.setAttributes(children);
			}

			dst.setBundle(model);
		}
		
		if (src.has("forcast")) {
			JSONObject forcast = src.optJSONObject("forcast");

			Forecast model = new Forecast();
			// "subtitle" is read as an int; a non-numeric value gives 0.
			model.setSubtitle(forcast.optInt("subtitle"));
			model.setTitle(forcast.optString("title"));
			model.setPriority(forcast.optInt("priority"));
			model.setUri(forcast.optString("uri"));

			dst.setContent(model);
		}
		
		if (src.has("alert")) {
			JSONObject alert = src.optJSONObject("alert");
			ConfigAlert model = new ConfigAlert();
			model.setDescription(alert.optString("description"));
			model.setTitle(alert.optString("title"));

			JSONArray action = alert.optJSONArray("action");
			if (action != null) {
				for (int i = 0; i < action.length(); i++) {
					JSONObject item = action.optJSONObject(i);
					
					LinkAction child = new LinkAction();
					child.setUrl(item.optString("uri"));
					child.setTabName(item.optString("label"));
					
					// The first action becomes primary and each later one overwrites secondary, so
					// the last one wins. With three actions, index 0 is primary and index 2 is
					// secondary.
					if (i == 0) {
						model.setPrimary(child);
					} else {
						model.setSecondary(child);
					}
				}
			}

			dst.setDetail(model);
		}
		
		if (src.has("is_venus")) {
			// has() has already confirmed the key, so the default of 1 applies only when the value
			// is not numeric.
			dst.setPosition(src.optInt("is_venus", 1));
		}

		return dst;
	}

	// Calls set<Key>Dot and set<Key>Count on the notice by reflection.
	private void applyNotice(Notice model, String key, int flag, int count) {

		// getDeclaredMethod searches only methods declared on this exact runtime class, so setters
		// that exist only in a superclass are not found.
		Class<? extends Notice> clazz = model.getClass();
		try {
			Method methodDot;
			Method methodcount;
			// The lookup takes Integer.TYPE, so the setter must accept a primitive int. The int
			// arguments are boxed for invoke.
			methodDot = clazz.getDeclaredMethod(
					new StringBuilder()
							.append("set")
							.append(capitalize(key))
							.append("Dot")
							.toString(),
					new Class[] { Integer.TYPE });
			methodDot.invoke(model, flag);

			methodcount = clazz.getDeclaredMethod(
					new StringBuilder()
							.append("set")
							.append(capitalize(key))
							.append("Count")
							.toString(),
					new Class[] { Integer.TYPE });
			methodcount.invoke(model, count);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private static String capitalize(String s) {
		// Upper-cases only the first character, so "inbox" becomes "Inbox". An empty key, which
		// optString gives when "key" is missing, makes substring(0, 1) throw
		// StringIndexOutOfBoundsException, and applyNotice does not catch it.
		return new StringBuilder().append(s.substring(0, 1).toUpperCase()).append(s.substring(1)).toString();
	}
}
