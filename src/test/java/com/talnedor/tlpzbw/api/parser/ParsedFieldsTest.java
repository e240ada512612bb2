package com.talnedor.tlpzbw.api.parser;

import com.talnedor.api.ContactProfile;
import com.talnedor.api.AnswerList;
import com.talnedor.api.TarotCard;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.BadgeDetail;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.Event;
import com.talnedor.app.entity.FateResult;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.OnlineMember;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Place;
import com.talnedor.app.entity.Post;
import com.talnedor.app.entity.WishMoment;
import com.talnedor.app.entity.Vote;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parsers fed server JSON fill the fields the screens read, though the setters carry other names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParsedFieldsTest {

	@Test
	public void orderCarriesSenderReceiverAndWhoWroteEachMessage() throws JSONException {
		ContactProfile order = new OrderParser().parseOrder("{\"id\":\"o1\","
				+ "\"srInfo\":{\"sender\":{\"userid\":\"7\",\"name\":\"小明\",\"avatar\":\"a.png\",\"msg\":\"生日快乐\"},"
				+ "\"receiver\":{\"userid\":\"8\",\"name\":\"小红\",\"avatar\":\"b.png\",\"msg\":\"谢谢\"}},"
				+ "\"messageInfo\":[{\"content\":\"几点送到\",\"isReply\":0,\"timestamp\":100},{\"content\":\"下午三点\",\"isReply\":1,\"timestamp\":200}]}");
		assertEquals("小明", order.getStartBg().getName());
		assertEquals("a.png", order.getStartBg().getAvatar());
		assertEquals("生日快乐", order.getStartBg().getMessage());
		assertEquals("谢谢", order.getEndBg().getMessage());
		assertFalse(order.getSourceList().get(0).isFromCustomer());
		assertTrue(order.getSourceList().get(1).isFromCustomer());
		assertEquals(200, order.getSourceList().get(1).getTime());
	}

	@Test
	public void answerListGivesIdsAudioPriceAndAppealState() throws JSONException {
		AnswerList page = new CommentListParser().parseComments("{\"items\":[{\"id\":3,\"uid\":\"12\",\"comment_id\":\"c9\","
				+ "\"price\":500,\"is_marked\":1,"
				+ "\"owner\":{\"id\":\"12\",\"nickname\":\"塔罗师\",\"is_anonymous\":1,\"is_follow\":1},"
				+ "\"audio\":{\"comment_id\":\"c9\",\"is_listen\":1,\"audio_mins\":60},"
				+ "\"actions\":[{\"uri\":\"big.png\",\"img\":\"small.png\",\"width\":40,\"height\":30}],"
				+ "\"marking\":{\"star\":1,\"is_appeal\":0,\"is_bad_marking\":1,\"marks\":[{\"id\":1,\"mark\":\"敷衍\"},{\"id\":2,\"mark\":\"太短\"}]}},"
				+ "{\"id\":4,\"uid\":\"13\",\"comment_id\":\"c10\"}]}");
		PostComment answer = page.getAnswers().get(0);
		assertEquals("c9", answer.getCommentId());
		assertEquals("12", answer.getUid());
		assertEquals(500, answer.getPrice(), 0);
		assertEquals(1, answer.getEvaluateState());
		assertEquals("c9", answer.getPlayback().getId());
		assertTrue(answer.getPlayback().isAllowListen());
		assertEquals("60s", answer.getPlayback().getDurationText());
		assertEquals("small.png", answer.getImages().get(0).getThumbnailUrl());
		assertEquals(40, answer.getImages().get(0).getWidth());
		assertEquals("塔罗师", answer.getUser().getName());
		assertEquals("12", answer.getUser().getUid());
		assertEquals(1, answer.getUser().getHidden());
		assertEquals(1, answer.getUser().getFollowState());
		assertTrue(answer.getComplainInfo().canComplain());
		assertFalse(answer.getComplainInfo().isComplained());
		assertEquals(2, answer.getComplainInfo().getComplainReason().size());
		assertEquals("太短", answer.getComplainInfo().getTags().get(1));
		// An answer without audio or marking leaves them null, which the list checks before binding.
		PostComment plain = page.getAnswers().get(1);
		assertEquals("c10", plain.getCommentId());
		assertEquals(null, plain.getPlayback());
		assertEquals(null, plain.getComplainInfo());
	}

	@Test
	public void wechatUserGivesNicknameHeadImageAndUnionId() throws JSONException {
		WechatUser user = new WechatUserParser().parseWechatUser("{\"nickname\":\"阿明\",\"openid\":\"o1\",\"sex\":1,"
				+ "\"headimgurl\":\"http://img/h.png\",\"unionid\":\"u-1\"}");
		assertEquals("阿明", user.getNickname());
		assertEquals("http://img/h.png", user.getAvatar());
		assertEquals("http://img/h.png", user.getHeadImgUrl());
		assertEquals("u-1", user.getUnionId());
	}

	@Test
	public void consigneeRowShowsNamePhoneAndTheWholeAddress() throws JSONException {
		Event address = new AddressListParser().parseAddressList("{\"consignees\":[{\"id\":5,\"province\":\"浙江\",\"city\":\"杭州\","
				+ "\"county\":\"西湖区\",\"address\":\"文三路1号\",\"name\":\"张三\",\"phone\":\"13800000000\"}]}").getItems().get(0);
		assertEquals("西湖区", address.getDistrict());
		assertEquals("张三 13800000000", address.getHeadline());
		assertEquals("浙江 杭州 西湖区 文三路1号", address.getDetails());
	}

	@Test
	public void fateResultGivesSignedScoreAndBothTexts() throws JSONException {
		FateResult fate = new FateResultParser().parseFateResult("{\"relationshipInt\":-3,\"relationshipSlogan\":\"相生\","
				+ "\"relationshipDescn\":\"彼此扶持\",\"jiXing\":\"凶\",\"jiXingDescn\":\"多加小心\",\"key\":\"k\"}");
		assertEquals(-3, fate.getScore());
		assertEquals("凶", fate.getImpactDesc());
		assertEquals("多加小心", fate.getImpactInfo());
		assertEquals("相生", fate.getRelationDesc());
		assertEquals("彼此扶持", fate.getRelationInfo());
	}

	@Test
	public void badgeShowsImageAchievedTextAndState() throws JSONException {
		BadgeDetail badge = new AchievementParser().parseAchievements("{\"items\":[{\"name\":\"新手\",\"image\":\"b.png\","
				+ "\"achieve\":\"已获得\",\"condition\":\"发帖1次\",\"result\":\"1/1\",\"status\":1}]}").getItems().get(0);
		assertEquals("b.png", badge.getImageUrl());
		assertEquals("已获得", badge.getAchieve());
		assertEquals(1, badge.getStatus());
	}

	@Test
	public void voteOptionsArePhotosWithCaptionShareAndChoice() throws JSONException {
		Vote vote = VoteParser.parseVote(new JSONObject("{\"vote_id\":\"v1\",\"options\":["
				+ "{\"option_id\":\"o1\",\"description\":\"白羊\",\"percent\":62.5,\"is_choose\":1},{\"option_id\":\"o2\",\"description\":\"金牛\"}]}"));
		TarotCard first = vote.getVoteOptions().get(0);
		assertEquals("o1", first.getUrl());
		assertEquals("白羊", first.getCaption());
		assertEquals(62.5, first.getRatio(), 0);
		assertTrue(first.isCover());
		// A missing percent reads as NaN, not 0.
		assertTrue(Double.isNaN(vote.getVoteOptions().get(1).getRatio()));
		assertFalse(vote.getVoteOptions().get(1).isCover());
	}

	@Test
	public void famousPersonShowsNameAndAvatarNotPicture() throws JSONException {
		Place famous = new BirthdayListParser().parseBirthdays("[{\"id\":9,\"name\":\"李白\",\"avatar\":\"lb.png\","
				+ "\"pic\":\"lb-big.png\",\"picbrief\":\"诗人\"}]").getRecords().get(0);
		assertEquals("李白", famous.getName());
		assertEquals("lb.png", famous.getImageUrl());
	}

	@Test
	public void faqTabPostsTakeTheirRowKindFromTypeAndKeepTheTabName() throws JSONException {
		Post post = new PostListParser("解签列表").parsePosts("{\"items\":[{\"post_id\":\"p1\",\"type\":7}]}").getItems().get(0);
		assertEquals(7, post.getKind());
		assertEquals("解签列表", post.getSource());
	}

	@Test
	public void redPacketMomentShowsItsAlertTitleAsTheWish() throws JSONException {
		WishMoment moment = new MakeCardParser().parseMakeCardResult("{\"momentList\":[{\"type\":2,"
				+ "\"redpacket_title\":\"红包\",\"redpacket_amount\":\"8.88\",\"alert_title\":\"生日快乐\"}]}").getMoments().get(0);
		assertEquals("8.88", moment.getFee());
		assertEquals("生日快乐", moment.getWishText());
	}

	@Test
	public void recommendedBirthdayIsIgnoredByItsRecommendId() throws JSONException {
		OnlineMember member = new WishPersonListParser().parseItems("{\"items\":[{\"name\":\"小张\",\"recommend_id\":31}]}")
				.getMembers().get(0);
		assertEquals(31, member.getRating());
	}

	@Test
	public void profilePronounFollowsGender() throws JSONException {
		assertEquals("他", new MemberProfileParser().parseUserProfile("{\"id\":\"5\",\"gender\":1}").getPronoun());
		assertEquals("她", new MemberProfileParser().parseUserProfile("{\"id\":\"6\",\"gender\":0}").getPronoun());
	}

	@Test
	public void loginUserGivesAvatarAndGenderFlags() throws JSONException {
		Person user = new LoginResultParser().parseLogin("{\"name\":\"阿明\",\"gender\":1,\"avatar\":\"http://img/a.png\"}").getProfile();
		assertEquals("http://img/a.png", user.getAvatarUrl());
		assertEquals("http://img/a.png", user.getPlayableUrl());
		assertTrue(user.isPublished());
		assertFalse(user.isDraft());
		// No gender key reads as -1, which shows as female like any value but 1.
		assertTrue(new LoginResultParser().parseLogin("{\"name\":\"小红\"}").getProfile().isDraft());
	}

	@Test
	public void buddyJobTitleFillsThePositionField() throws JSONException {
		Person buddy = new BuddyListParser().parseBuddies("{\"buddy\":[{\"uuid\":\"b1\",\"name\":\"老王\","
				+ "\"company\":\"星辰公司\",\"duty\":\"经理\"}]}").getItems().get(0);
		assertEquals("星辰公司", buddy.getOwner().getCompany());
		assertEquals("经理", buddy.getOwner().getPosition());
	}

	@Test
	public void factImagesAreNamedByTheirUrls() throws JSONException {
		assertEquals(java.util.Arrays.asList("http://img/1.jpg", "http://img/2.jpg"), new MediaListParser().parseMediaList(
				"{\"items\":[{\"id\":1,\"url\":\"http://img/1.jpg\"},{\"id\":2,\"url\":\"http://img/2.jpg\"}]}").getItemNames());
	}

	@Test
	public void masterCertificationLabelIsTheAuthenticationText() throws JSONException {
		MemberInfo master = new MemberProfileParser().parseUserProfile("{\"id\":\"5\","
				+ "\"official_certification\":{\"label\":\"官方认证塔罗师\",\"items\":[],\"marks\":[]}}");
		assertEquals("官方认证塔罗师", master.getOfficialCertification().getDescription());
	}

	@Test
	public void answerRepliesKeepAReplyThatAnswersNobody() throws JSONException {
		PostComment answer = new PostCommentParser().parseComment("{\"data\":{\"id\":3,\"comment_id\":\"c9\","
				+ "\"replies\":[{\"comment_id\":\"r1\",\"content\":\"谢谢老师\",\"reply_to\":null},"
				+ "{\"comment_id\":\"r2\",\"content\":\"不客气\",\"reply_to\":{\"id\":\"12\",\"nickname\":\"小明\"}}]}}");
		assertEquals(2, answer.getReplies().size());
		assertEquals("谢谢老师", answer.getReplies().get(0).getContent());
		assertEquals("小明", answer.getReplies().get(1).getReplyTo().getNickname());
	}
}
