package com.talnedor.reminder.dao;

import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.SolarDate;

/**
 * 生辰八字：由公历日期与时辰（0–23 点）排出年、月、日、时四柱，并给出五行、纳音与得分。
 * 年以立春换年，月以每月的“节”换月。
 */
public class BaziCalculator {

	private static final String[] STEM_ELEMENTS = {"木", "木", "火", "火", "土", "土", "金", "金", "水", "水"};
	private static final String[] BRANCH_ELEMENTS = {"水", "土", "木", "木", "土", "火", "火", "土", "金", "金", "土", "水"};
	// 得分数组的顺序：金、水、木、火、土
	private static final String[] SCORE_ORDER = {"金", "水", "木", "火", "土"};
	private static final String[] WUXING = {"金", "木", "水", "火", "土"};

	private static final String[] NA_YIN = {"海中金", "炉中火", "大林木", "路旁土", "剑锋金", "山头火", "涧下水", "城头土", "白蜡金",
			"杨柳木", "泉中水", "屋上土", "霹雳火", "松柏木", "长流水", "沙中金", "山下火", "平地木", "壁上土", "金箔金", "覆灯火", "天河水",
			"大驿土", "钗钏金", "桑柘木", "大溪水", "沙中土", "天上火", "石榴木", "大海水"};

	/**
	 * 时辰地支：23–1 点为子，1–3 点为丑，依此类推。
	 */
	public static String hourBranch(int hour) {
		return CalendarUtils.BRANCHES[hourBranchIndex(hour)];
	}

	private static int hourBranchIndex(int hour) {
		if (hour < 0) hour = 0;
		return ((hour + 1) / 2) % 12;
	}

	/**
	 * 四柱的六十甲子序号（0 为甲子），依次为年、月、日、时。
	 */
	private static int[] pillarIndexes(int year, int month, int day, int hour) {
		// 立春前仍算上一年
		int lichun = CalendarUtils.firstJieQiDay(year, 2);
		int baziYear = year;
		if (month < 2 || (month == 2 && day < lichun)) baziYear--;
		int yearIndex = ((baziYear - 4) % 60 + 60) % 60;

		// 本月的节之后为本月地支（1 月丑、2 月寅……12 月子），之前为上月地支
		int monthBranch = day >= CalendarUtils.firstJieQiDay(year, month) ? month % 12 : (month + 11) % 12;
		int fromYin = (monthBranch + 10) % 12;
		int monthStem = ((yearIndex % 10) * 2 + 2 + fromYin) % 10;
		int monthIndex = ganzhiIndex(monthStem, monthBranch);

		// 1900-01-01 为甲戌日（序号 10）
		int days = new SolarDate(1900, 1, 1).daysBetween(new SolarDate(year, month, day));
		int dayIndex = ((10 + days) % 60 + 60) % 60;

		int hourBranch = hourBranchIndex(hour);
		int hourStem = ((dayIndex % 10) * 2 + hourBranch) % 10;
		int hourIndex = ganzhiIndex(hourStem, hourBranch);
		return new int[]{yearIndex, monthIndex, dayIndex, hourIndex};
	}

	private static int ganzhiIndex(int stem, int branch) {
		for (int i = stem; i < 60; i += 10) {
			if (i % 12 == branch) return i;
		}
		return 0;
	}

	private static String ganzhi(int index) {
		return CalendarUtils.STEMS[index % 10] + CalendarUtils.BRANCHES[index % 12];
	}

	/**
	 * 年、月、日、时四柱，每项首字为天干、次字为地支，如“甲子”。
	 */
	public static String[] stemAndBranch(int year, int month, int day, int hour) {
		int[] idx = pillarIndexes(year, month, day, hour);
		String[] result = new String[4];
		for (int i = 0; i < 4; i++) {
			result[i] = ganzhi(idx[i]);
		}
		return result;
	}

	public static String[] pillars(int year, int month, int day, int hour) {
		return stemAndBranch(year, month, day, hour);
	}

	public static String[] getFourPillars(int year, int month, int day, int hour) {
		return stemAndBranch(year, month, day, hour);
	}

	/**
	 * 八个字连成的字符串，供 elementScores 使用。
	 */
	public static String baziKey(int year, int month, int day, int hour) {
		StringBuilder key = new StringBuilder();
		for (String pillar : stemAndBranch(year, month, day, hour)) {
			key.append(pillar);
		}
		return key.toString();
	}

	/**
	 * 每柱的五行：首字为天干五行，次字为地支五行，如“木水”。
	 */
	public static String[] wuxingPillars(int year, int month, int day, int hour) {
		int[] idx = pillarIndexes(year, month, day, hour);
		String[] result = new String[4];
		for (int i = 0; i < 4; i++) {
			result[i] = STEM_ELEMENTS[idx[i] % 10] + BRANCH_ELEMENTS[idx[i] % 12];
		}
		return result;
	}

	/**
	 * 每柱的纳音，如“海中金”。
	 */
	public static String[] naYinOfPillars(int year, int month, int day, int hour) {
		int[] idx = pillarIndexes(year, month, day, hour);
		String[] result = new String[4];
		for (int i = 0; i < 4; i++) {
			result[i] = NA_YIN[idx[i] / 2];
		}
		return result;
	}

	public static String[] getNaYinParts(int year, int month, int day, int hour) {
		return naYinOfPillars(year, month, day, hour);
	}

	/**
	 * 每柱天干及其五行，如“甲木”；日柱一项的次字即日主五行。
	 */
	public static String[] naYinPillars(int year, int month, int day, int hour) {
		int[] idx = pillarIndexes(year, month, day, hour);
		String[] result = new String[4];
		for (int i = 0; i < 4; i++) {
			result[i] = CalendarUtils.STEMS[idx[i] % 10] + STEM_ELEMENTS[idx[i] % 10];
		}
		return result;
	}

	private static int[] countElements(int year, int month, int day, int hour) {
		int[] counts = new int[WUXING.length];
		for (String pillar : wuxingPillars(year, month, day, hour)) {
			for (int c = 0; c < pillar.length(); c++) {
				for (int e = 0; e < WUXING.length; e++) {
					if (WUXING[e].charAt(0) == pillar.charAt(c)) counts[e]++;
				}
			}
		}
		return counts;
	}

	/**
	 * 八字中缺的五行，如“缺火”；五行齐全时为空串。
	 */
	public static String getWuXing(int year, int month, int day, int hour) {
		int[] counts = countElements(year, month, day, hour);
		StringBuilder lack = new StringBuilder();
		for (int e = 0; e < WUXING.length; e++) {
			if (counts[e] == 0) lack.append(WUXING[e]);
		}
		return lack.length() == 0 ? "" : "缺" + lack;
	}

	public static String dayMasterElement(int year, int month, int day, int hour) {
		String lack = getWuXing(year, month, day, hour);
		return lack.length() == 0 ? "齐全" : lack;
	}

	/**
	 * 八字五行个数，如“金2 木1 水2 火1 土2”。
	 */
	public static String wuxingCount(int year, int month, int day, int hour) {
		int[] counts = countElements(year, month, day, hour);
		StringBuilder text = new StringBuilder();
		for (int e = 0; e < WUXING.length; e++) {
			if (e > 0) text.append(" ");
			text.append(WUXING[e]).append(counts[e]);
		}
		return text.toString();
	}

	/**
	 * 日主五行的简评。
	 */
	public static String dayStemComment(String element) {
		if ("金".equals(element)) return "金主义，其性刚，其情烈";
		if ("木".equals(element)) return "木主仁，其性直，其情和";
		if ("水".equals(element)) return "水主智，其性聪，其情善";
		if ("火".equals(element)) return "火主礼，其性急，其情恭";
		if ("土".equals(element)) return "土主信，其性重，其情厚";
		return "";
	}

	/**
	 * 按出生季节与日主五行给出的用神参考。
	 */
	public static String godHint(int year, int month, int day, int hour) {
		String dayMain = wuxingPillars(year, month, day, hour)[2].substring(0, 1);
		boolean spring = month >= 3 && month < 6;
		boolean summer = month >= 6 && month < 9;
		boolean autumn = month >= 9 && month < 12;
		if ("木".equals(dayMain)) return spring ? "火、金" : summer ? "水" : autumn ? "水、火" : "火";
		if ("火".equals(dayMain)) return spring ? "水、土" : summer ? "水、金" : autumn ? "木" : "木、火";
		if ("土".equals(dayMain)) return spring ? "火、土" : summer ? "水、金" : autumn ? "火" : "火、土";
		if ("金".equals(dayMain)) return spring ? "土、金" : summer ? "水、土" : autumn ? "火、木" : "火、土";
		return spring ? "金、水" : summer ? "金、水" : autumn ? "木、火" : "火、土";
	}

	/**
	 * 五行得分（金、水、木、火、土），为各五行在八个字中所占的比例。
	 */
	public static double[] elementScores(String baziKey) {
		double[] scores = new double[SCORE_ORDER.length];
		if (baziKey == null || baziKey.length() == 0) return scores;
		for (int c = 0; c < baziKey.length(); c++) {
			String ch = baziKey.substring(c, c + 1);
			String element = null;
			for (int s = 0; s < CalendarUtils.STEMS.length; s++) {
				if (CalendarUtils.STEMS[s].equals(ch)) element = STEM_ELEMENTS[s];
			}
			for (int b = 0; b < CalendarUtils.BRANCHES.length; b++) {
				if (CalendarUtils.BRANCHES[b].equals(ch)) element = BRANCH_ELEMENTS[b];
			}
			for (int e = 0; e < SCORE_ORDER.length; e++) {
				if (SCORE_ORDER[e].equals(element)) scores[e] += 1.0 / baziKey.length();
			}
		}
		return scores;
	}
}
