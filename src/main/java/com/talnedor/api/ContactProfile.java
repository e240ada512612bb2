/*
 * Serializable API model for one contact record: strings and numbers, several nested entity
 * objects, and lists of related entities. Most fields are plain get/set pairs. The lists start
 * empty and are either replaced by a setter or grown through an add method, and every list getter
 * returns the stored list itself. setSender and setStartBg write the same field, as do setReceiver
 * and setEndBg, so whichever call runs later wins. getRawJson is the one accessor that can return
 * something other than the stored value.
 */
package com.talnedor.api;

import com.talnedor.app.entity.AskPresent;
import com.talnedor.app.entity.ShippingInfo;
import com.talnedor.app.entity.ContactInfo;
import com.talnedor.app.entity.VirtualInfo;
import com.talnedor.app.entity.ContentItem;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.ScoreInfo;
import com.talnedor.app.entity.NameValue;
import com.talnedor.app.entity.OptionGroup;
import com.talnedor.app.entity.OrderMessage;
import com.talnedor.app.entity.OrderSection;
import com.talnedor.app.entity.OrderGoods;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ExpressInfo;
import com.talnedor.app.entity.OrderParty;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.sns.model.OrderAction;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactProfile implements ApiModel, Serializable {
    /**
     * Fixed at 1; Java serialization rejects a stream whose stored value differs, so changing it
     * stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String nickname;
    /**
     * Read and written through getBirthdate and setBirthdate; no accessor carries this field's own
     * name.
     */
    private Shop bnInfo;

    /**
     * Written by both setStartBg and setSender, and read by getStartBg.
     */
    private OrderParty startBg;
    /**
     * Written by both setEndBg and setReceiver, and read by getEndBg.
     */
    private OrderParty endBg;

    /**
     * Starts as an empty list; setProfiles may swap in another list or null, and getProfiles
     * returns whatever is held without a null check.
     */
    private ArrayList<OrderGoods> profiles = new ArrayList<OrderGoods>();

    private String phone;
    private String remark;
    private ArrayList<OrderMessage> sourceList = new ArrayList<OrderMessage>();
    private ContentItem owner;
    /**
     * Backs getAltContact and setAltContact.
     */
    private ContentItem altContact2;

    private long createdTime;
    private long updatedTime;
    private int totalCount;

    /**
     * Stored as given; the fallback to "" happens only on read, in getRawJson.
     */
    private String rawJson;

    private int status;
    private ContactInfo startSchedule;
    private ContactInfo endSchedule;
    private ContentItem primaryContact;
    private String note;
    private String email;
    private String address;
    /**
     * Reads -1, not 0, until setScore is called.
     */
    private double score = -1;
    /**
     * Has no setter, so this list object stays for the life of the instance; addMember appends
     * without checking for duplicates or null.
     */
    private ArrayList<ContentItem> members = new ArrayList<ContentItem>();

    private ExpressInfo detail;
    private int age;
    private VirtualInfo ijInfo;

    private NameValue extra;

    /**
     * Starts true and changes only through setEnabled.
     */
    private boolean enabled = true;
    private OptionGroup icInfo;
    private ScoreInfo guInfo;
    private ShippingInfo gyInfo;
    /**
     * Starts empty; setTags replaces the whole list.
     */
    private ArrayList<Coupon> tags = new ArrayList<Coupon>();
    private ShareCard reminder;

    public OrderParty getStartBg() {
        return startBg;
    }

    public void setStartBg(OrderParty background) {
        this.startBg = background;
    }

    public OrderParty getEndBg() {
        return endBg;
    }

    public void setEndBg(OrderParty endBg) {
        this.endBg = endBg;
    }

    public ShareCard getReminder() {
        return reminder;
    }

    public void setReminder(ShareCard reminder) {
        this.reminder = reminder;
    }

    /**
     * Grows only through addSnsItem, in call order; getSnsItems exposes this same list, so edits
     * made through it change this profile.
     */
    private ArrayList<OrderAction> snsItems = new ArrayList<OrderAction>();

    public void addSnsItem(OrderAction item) {
        snsItems.add(item);
    }

    public ArrayList<OrderAction> getSnsItems() {
        return snsItems;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public ArrayList<OrderGoods> getProfiles() {
        return profiles;
    }

    /**
     * Keeps the caller's reference rather than a copy, so later changes to that list show up here.
     */
    public void setProfiles(ArrayList<OrderGoods> profiles) {
        this.profiles = profiles;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Shop getBirthdate() {
        return bnInfo;
    }

    public void setBirthdate(Shop bnInfo) {
        this.bnInfo = bnInfo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Only addRelation touches this list, appending in call order.
     */
    private ArrayList<OrderSection> relations = new ArrayList<OrderSection>();

    public void addRelation(OrderSection relation) {
        relations.add(relation);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ContactInfo getStartSchedule() {
        return startSchedule;
    }

    public void setStartSchedule(ContactInfo startSchedule) {
        this.startSchedule = startSchedule;
    }

    public ContactInfo getEndSchedule() {
        return endSchedule;
    }

    public void setEndSchedule(ContactInfo endSchedule) {
        this.endSchedule = endSchedule;
    }

    /**
     * Starts as a new AskPresent, so it is non-null unless setSettings(null) is called.
     */
    private AskPresent settings = new AskPresent();

    public void setSettings(AskPresent settings) {
        this.settings = settings;
    }

    public ExpressInfo getDetail() {
        return detail;
    }

    public void setDetail(ExpressInfo detail) {
        this.detail = detail;
    }

    public ArrayList<Coupon> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Coupon> tags) {
        this.tags = tags;
    }

    public NameValue getExtra() {
        return extra;
    }

    public void setExtra(NameValue extra) {
        this.extra = extra;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public ArrayList<OrderMessage> getSourceList() {
        return sourceList;
    }

    public void setSourceList(ArrayList<OrderMessage> sourceList) {
        this.sourceList = sourceList;
    }

    public ContentItem getOwner() {
        return owner;
    }

    public void setOwner(ContentItem owner) {
        this.owner = owner;
    }

    public ContentItem getAltContact() {
        return altContact2;
    }

    public void setAltContact(ContentItem altContact) {
        this.altContact2 = altContact;
    }

    /**
     * Returns the live list, so changes made by callers show up in this profile.
     */
    public ArrayList<ContentItem> getMembers() {
        return members;
    }

    public void addMember(ContentItem member) {
        this.members.add(member);
    }

    public ContentItem getPrimaryContact() {
        return primaryContact;
    }

    public void setPrimaryContact(ContentItem primaryContact) {
        this.primaryContact = primaryContact;
    }

    public ShippingInfo getGyInfo() {
        return gyInfo;
    }

    public void setGyInfo(ShippingInfo gyInfo) {
        this.gyInfo = gyInfo;
    }

    public ScoreInfo getGuInfo() {
        return guInfo;
    }

    public void setGuInfo(ScoreInfo guInfo) {
        this.guInfo = guInfo;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public VirtualInfo getIjInfo() {
        return ijInfo;
    }

    public void setIjInfo(VirtualInfo ijInfo) {
        this.ijInfo = ijInfo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIcInfo(OptionGroup icInfo) {
        this.icInfo = icInfo;
    }

    public OptionGroup getIcInfo() {
        return icInfo;
    }

    /**
     * Writes startBg, the same field setStartBg writes.
     */
    public void setSender(OrderParty sender) {
        this.startBg = sender;
    }

    /**
     * Writes endBg, the same field setEndBg writes.
     */
    public void setReceiver(OrderParty receiver) {
        this.endBg = receiver;
    }

    /**
     * Falls back to "" whenever StringUtils.isEmpty judges the stored text empty; any other text
     * is returned unchanged.
     */
    public String getRawJson() {
        if (StringUtils.isEmpty(rawJson)) {
            return "";
        } else {
            return rawJson;
        }
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }
}
