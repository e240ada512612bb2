package com.talnedor.app.entity;

public class Notice {
	public static final int TYPE_MESSAGE = 1; //消息盒子
	public static final int TYPE_SQUARE = 2;
	public static final int TYPE_ORDER = 3; //订单
	public static final int TYPE_COUPONS = 4; //优惠券
	public static final int TYPE_TSY = 5;
	public static final int TYPE_STORE = 6; //店铺
    public static final int TYPE_BIRTH = 7; //生日
    public static final int TYPE_SPECIAL = 8;
    public static final int TYPE_APP = 9; //应用
    public static final int TYPE_FORUM = 10; //社区
    public static final int TYPE_IM = 11; //消息
    public static final int TYPE_CONSULTME = 12; //向我提问
    public static final int TYPE_MYCONSULT = 13; //我的提问
    public static final int TYPE_ANSWEERED = 14; //收到回答

    /*
     * 未读的消息总数
    */
    private int messageCount;
    private int messageDot;

    private int squareCount;
    private int squareDot;

    /**
     * 未读的我的订单总数
     */
    private int orderCount;
    private int orderDot;
    /**
     * 未读的优惠券总数
     */
    private int couponsCount;
    private int couponsDot;

    private int tsyCount;
    private int tsyDot;
    /*
     * 未读的应用总数
     */
    private int appCount;
    /*
     * 未读的店铺总数
     */
    private int storeCount;
    private int storeDot;

    private int specialCount;
    private int specialDot;
    /*
     * 未读的社区咨询，社区总消息消息
     */
    private int forumCount;
    private int forumDot;
    /*
     * 未读的私信
     */
    private int imCount;
    private int imDot;

    /*
     * 我的提问
     */
    private int myConsultNumCount;
    private int myConsultNumDot;

    /*
     * 向我提问
     */
    private int consultMeNumCount;
    private int consultMeNumDot;

    /*
     * 收到的回复
     */
    private int answerNumCount;
    private int answerNumDot;

    /*
     * 生日提醒
     */
    private int birthCount;
    private int birthDot;


    public int getMessageDot() {
        return messageDot;
    }

    public void setMessageDot(int messageDot) {
        this.messageDot = messageDot;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getSquareDot() {
        return squareDot;
    }

    public void setSquareDot(int squareDot) {
        this.squareDot = squareDot;
    }

    public int getSquareCount() {
        return squareCount;
    }

    public void setSquareCount(int squareCount) {
        this.squareCount = squareCount;
    }

    public int getOrderDot() {
        return orderDot;
    }

    public void setOrderDot(int orderDot) {
        this.orderDot = orderDot;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getCouponsDot() {
        return couponsDot;
    }

    public void setCouponsDot(int couponsDot) {
        this.couponsDot = couponsDot;
    }

    public int getCouponsCount() {
        return couponsCount;
    }

    public void setCouponsCount(int couponsCount) {
        this.couponsCount = couponsCount;
    }

    public int getTsyDot() {
        return tsyDot;
    }

    public void setTsyDot(int tsyDot) {
        this.tsyDot = tsyDot;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }

    public int getTsyCount() {
        return tsyCount;
    }

    public void setTsyCount(int tsyCount) {
        this.tsyCount = tsyCount;
    }

    public int getStoreDot() {
        return storeDot;
    }

    public void setStoreDot(int storeDot) {
        this.storeDot = storeDot;
    }

    public int getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(int storeCount) {
        this.storeCount = storeCount;
    }

    public int getForumDot() {
        return forumDot;
    }

    public void setForumDot(int forumDot) {
        this.forumDot = forumDot;
    }

    public int getForumCount() {
        return forumCount;
    }

    public void setForumCount(int forumCount) {
        this.forumCount = forumCount;
    }

    public int getImDot() {
        return imDot;
    }

    public void setImDot(int imDot) {
        this.imDot = imDot;
    }

    public int getImCount() {
        return imCount;
    }

    public void setImCount(int imCount) {
        this.imCount = imCount;
    }

    public int getConsultMeNumDot() {
        return consultMeNumDot;
    }

    public void setConsultMeNumDot(int consultMeNumDot) {
        this.consultMeNumDot = consultMeNumDot;
    }

    public int getConsultMeNumCount() {
        return consultMeNumCount;
    }

    public void setConsultMeNumCount(int consultMeNumCount) {
        this.consultMeNumCount = consultMeNumCount;
    }

    public int getMyConsultNumDot() {
        return myConsultNumDot;
    }

    public void setMyConsultNumDot(int myConsultNumDot) {
        this.myConsultNumDot = myConsultNumDot;
    }

    public int getMyConsultNumCount() {
        return myConsultNumCount;
    }

    public void setMyConsultNumCount(int myConsultNumCount) {
        this.myConsultNumCount = myConsultNumCount;
    }

    public int getAnswerNumDot() {
        return answerNumDot;
    }

    public void setAnswerNumDot(int answerNumDot) {
        this.answerNumDot = answerNumDot;
    }

    public int getAnswerNumCount() {
        return answerNumCount;
    }

    public void setAnswerNumCount(int answerNumCount) {
        this.answerNumCount = answerNumCount;
    }

    public boolean showDot(int type) {
		int dot = 0;
		switch (type) {
		case TYPE_MESSAGE:
			dot = messageDot;
			break;
		case TYPE_SQUARE:
			dot = squareDot;
			break;
		case TYPE_ORDER:
			dot = orderDot;
			break;
		case TYPE_COUPONS:
			dot = couponsDot;
			break;
		case TYPE_TSY:
			dot = tsyDot;
			break;
		case TYPE_STORE:
			dot = storeDot;
			break;
        case TYPE_APP:
            dot = appCount;
            break;
        case TYPE_FORUM:
            dot = forumDot;
            break;
        case TYPE_MYCONSULT:
            dot = myConsultNumDot;
            break;
        case TYPE_CONSULTME:
            dot = consultMeNumDot;
            break;
        case TYPE_ANSWEERED:
            dot = answerNumDot;
            break;
        case TYPE_IM:
            dot = imDot;
            break;
		}
		return dot != 0;
	}

    public int getNoticeCount(int type) {
        int count = 0;
        switch (type) {
            case TYPE_MESSAGE:
                count = messageCount;
                break;
            case TYPE_SQUARE:
                count = squareCount;
                break;
            case TYPE_ORDER:
                count = orderCount;
                break;
            case TYPE_COUPONS:
                count = couponsCount;
                break;
            case TYPE_TSY:
                count = tsyCount;
                break;
            case TYPE_STORE:
                count = storeCount;
                break;
            case TYPE_BIRTH:
                count = birthCount;
                break;
            case TYPE_SPECIAL:
                count = specialCount;
                break;
            case TYPE_APP:
                count = appCount;
                break;
            case TYPE_FORUM:
                count = forumCount;
                break;
            case TYPE_IM:
                count = imCount;
                break;
            case TYPE_MYCONSULT:
                count = myConsultNumCount;
                break;
            case TYPE_CONSULTME:
                count = consultMeNumCount;
                break;
            case TYPE_ANSWEERED:
                count = answerNumCount;
                break;
        }
        return count;
    }

	public void clearNotice(int type) {
		switch (type) {
		case TYPE_MESSAGE:
			messageDot = messageCount = 0;
			break;
		case TYPE_SQUARE:
			squareDot = squareCount = 0;
			break;
		case TYPE_ORDER:
			orderDot = orderCount = 0;
			break;
		case TYPE_COUPONS:
			couponsDot = couponsCount = 0;
			break;
		case TYPE_TSY:
			tsyDot = tsyCount = 0;
			break;
		case TYPE_STORE:
			storeDot = storeCount = 0;
			break;
        case TYPE_BIRTH:
            birthDot = birthCount = 0;
            break;
        case TYPE_SPECIAL:
            specialDot = specialCount = 0;
            break;
        case TYPE_APP:
            appCount = 0;
            break;
        case TYPE_FORUM:
            forumDot = forumCount = 0;
            break;
        case TYPE_IM:
            imDot = imCount = 0;
            break;
        case TYPE_MYCONSULT:
            myConsultNumDot = myConsultNumCount = 0;
            break;
        case TYPE_CONSULTME:
            consultMeNumDot = consultMeNumCount = 0;
            break;
        case TYPE_ANSWEERED:
            answerNumDot  = answerNumCount = 0;
            break;
		}
	}

    public void setCount(int type, int count) {
        switch (type) {
            case TYPE_MESSAGE:
                messageCount = count;
                break;
            case TYPE_SQUARE:
                squareCount = count;
                break;
            case TYPE_ORDER:
                orderCount = count;
                break;
            case TYPE_COUPONS:
                couponsCount = count;
                break;
            case TYPE_TSY:
                tsyCount = count;
                break;
            case TYPE_STORE:
                storeCount = count;
                break;
            case TYPE_BIRTH:
                birthCount = count;
                birthDot = birthCount & 1;
                break;
            case TYPE_SPECIAL:
                specialCount = count;
                specialDot = specialCount & 1;
                break;
            case TYPE_APP:
                appCount = count;
                break;
            case TYPE_FORUM:
                forumCount = count;
                break;
            case TYPE_IM:
                imCount = count;
                break;
            case TYPE_MYCONSULT:
                myConsultNumCount = count;
                break;
            case TYPE_CONSULTME:
                consultMeNumCount = count;
                break;
            case TYPE_ANSWEERED:
                answerNumCount = count;
                break;
        }
    }

	public void clearDot(int type) {
		switch (type) {
		case TYPE_MESSAGE:
			messageDot = 0;
			break;
		case TYPE_ORDER:
			orderDot = 0;
			break;
		case TYPE_COUPONS:
			couponsDot = 0;
			break;
        case TYPE_SPECIAL:
            specialDot = 0;
            break;
        case TYPE_FORUM:
            forumDot = 0;
            break;
        case TYPE_IM:
            imDot = 0;
            break;
        case TYPE_MYCONSULT:
            myConsultNumDot = 0;
            break;
        case TYPE_CONSULTME:
            consultMeNumDot = 0;
            break;
        case TYPE_ANSWEERED:
            answerNumDot = 0;
            break;
		}
	}
}
