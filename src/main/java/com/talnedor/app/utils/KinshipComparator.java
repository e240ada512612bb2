/*
 * Orders Person items by the kinship or role term found in their titles, highest-ranked term
 * first. The constructor selects term groups for the mode and weights them by list position.
 * compare then finds each title's first matching group and subtracts the two weights. Titles
 * matching no group weigh 0 and sort last.
 */
package com.talnedor.app.utils;

import com.talnedor.app.entity.Person;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class KinshipComparator implements Comparator {

	// 0: family terms included; 1: work terms added and long titles weighted 0
	private int mode = 0;
	private String[] relTermsOne = new String[] { "爸", "爹", "老豆" };
	private String[] relTermsTwo = new String[] { "妈", };
	private String[] relTermsThree = new String[] { "老公" };
	private String[] relTermsFour = new String[] { "老婆", "媳妇"};
	private String[] relTermsFive = new String[] { "儿子", "仔"};
	private String[] relTermsSix = new String[] { "女儿","女"};
	private String[] relTermsSeven = new String[] { "爷" };
	private String[] relTermsEight = new String[] { "奶" };
	private String[] relTermsNine = new String[] { "公" };
	private String[] relTermsTen = new String[] { "婆", "姥"};
	private String[] relTermsEleven = new String[] { "哥" };
	private String[] relTermsTwelve = new String[] { "姐" };
	private String[] relTermsThirteen = new String[] { "弟" };
	private String[] relTermsFourteen = new String[] { "妹" };
	private String[] relTermsFifteen = new String[] { "孙" };
	private String[] relTermsSixteen = new String[] { "宝贝","爱", "亲" };
	private String[] relTermsSeventeen = new String[] { "姨" };
	private String[] relTermsEighteen = new String[] { "伯" };
	private String[] relTermsNineteen = new String[] { "叔" };
	private String[] relTermsTwenty = new String[] { "婶" };
	private String[] relTermsTwentyOne = new String[] { "舅" };
	private String[] relTermsTwentyTwo = new String[] { "姑" };
	private String[] relTermsTwentyThree = new String[] { "客", "户"};
	private String[] relTermsTwentyFour = new String[] { "师", "长" };
	private String[] relTermsTwentyFive= new String[] { "经理"};
	private String[] relTermsTwentySix = new String[] { "小","大","阿","啊"};
	
	/**
	 * List order decides both which group matches first and its weight. The HashMap is keyed by
	 * the arrays themselves, which Java hashes by identity.
	 */
	private ArrayList<String[]> termGroups = new ArrayList<String[]>();
	private HashMap<String[], Integer> termWeights;

	public KinshipComparator() {
		
		if (termWeights == null) {
			
			termWeights = new HashMap<String[], Integer>();
			
		}

		addTermGroups();
		
		buildWeights();
	}
	
	public KinshipComparator(int mode) {
		
		this.mode = mode;
		
		if (termWeights == null) {
			
			termWeights = new HashMap<String[], Integer>();
			
		}

		addTermGroups();
		
		buildWeights();
	}
	
	private void addTermGroups() {
		
		// Mode 0 puts eleven family groups before the thirteen shared ones, 24 in all. Mode 1
		// appends two groups after them, 15 in all. Any other mode gets only the 13 shared groups.
		if (mode == 0) {
			
			termGroups.add(relTermsOne);
			termGroups.add(relTermsTwo);
			termGroups.add(relTermsThree);
			termGroups.add(relTermsFour);
			termGroups.add(relTermsFive);
			termGroups.add(relTermsSix);
			termGroups.add(relTermsSeven);
			termGroups.add(relTermsEight);
			termGroups.add(relTermsNine);
			termGroups.add(relTermsTen);
			termGroups.add(relTermsFifteen);
			
		}
		termGroups.add(relTermsEleven);
		termGroups.add(relTermsTwelve);
		termGroups.add(relTermsThirteen);
		termGroups.add(relTermsFourteen);
		termGroups.add(relTermsSixteen);
		termGroups.add(relTermsSeventeen);
		termGroups.add(relTermsEighteen);
		termGroups.add(relTermsNineteen);
		termGroups.add(relTermsTwenty);
		termGroups.add(relTermsTwentyOne);
		termGroups.add(relTermsTwentyTwo);
		termGroups.add(relTermsTwentyThree);
		termGroups.add(relTermsTwentyFour);
		
		if (mode == 1) {
			
			termGroups.add(relTermsTwentyFive);
			termGroups.add(relTermsTwentySix);		
			
		}
	}

	// earlier groups get higher weights
	public void buildWeights() {
		
		int reversePos;

		for(int i = 0; i < termGroups.size(); i++) {
			
			String[] thisGroup = termGroups.get(i);
			
			// Weight is size minus index: in mode 0 the first group gets 24 and the last 1; in
			// mode 1 relTermsEleven gets 15.
			reversePos = termGroups.size() - i;
			
			termWeights.put(thisGroup, reversePos);
			
		}
	}
	
	@Override
	public int compare(Object obj0, Object obj1) {
		Person feed0 = (Person) obj0;
		Person feed1 = (Person) obj1;

		return compareByTerm(feed0, feed1);
	}

	public int compareByTerm(Person feed0, Person feed1) {

		int weight0, weight1;

		String[] group0 = findTermGroup(feed0.getTitle());
		
		String[] group1 = findTermGroup(feed1.getTitle());

		// In mode 1 a title over five characters weighs 0 whatever it contains. Titles must be
		// non-null.
		weight0 = (mode == 1 && feed0.getTitle().length() > 5) ? 0 : 
			(termWeights.get(group0) == null ? 0 : termWeights.get(group0));
		
		weight1 = (mode == 1 && feed1.getTitle().length() > 5) ? 0 : 
			(termWeights.get(group1) == null ? 0 : termWeights.get(group1));
		
		return weight1 - weight0;
	}
	
	public String[] findTermGroup(String txt) {
		
		for (String[] relTermsArray : termGroups) {

			for (String relTerms : relTermsArray) {
				
				// Substring match where the first group wins: in mode 0 "老公" hits relTermsThree
				// before relTermsNine. In mode 1 "阿姨" hits relTermsSeventeen (weight 10) before
				// relTermsTwentySix.
				if (txt.contains(relTerms)){
					
					return relTermsArray;
					
				}
			}
		}
		
		return null;
	}

}
