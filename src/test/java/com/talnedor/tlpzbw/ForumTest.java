package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnedor.api.BirthdayApi;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.RowHolder;
import com.talnedor.app.entity.PostComment;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.backend.Backend;
import com.talnedor.tlpzbw.service.PostForumService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum and the public profile, signed in as the store's user 10001 (小满). */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void signIn() throws Exception {
		Activity login = Screens.start(LoginByAccountActivity.class);
		((EditText) login.findViewById(R.id.et_account)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		Screens.settle();
		assertEquals(10001, MyApplication.getInstance().getAccount().getUid());
	}

	private Intent intent(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}

	// 33. User homepage: my own page shows my name from the server and the tab of my own posts.
	@Test
	public void myHomepageShowsMyProfile() throws Exception {
		Activity home = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10001"));
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("小满"));
		assertTrue(Screens.texts(home).contains("我的帖子"));
	}

	// 33. Following another user from their homepage: when the page loads again it shows them followed, with their follower;
	// the page's menu offers to report them and to unfollow, which shows the follow button again.
	@Test
	public void followOnHomepageStaysAfterReload() throws Exception {
		Activity home = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10002"));
		assertEquals("0", ((TextView) home.findViewById(R.id.followerCnt)).getText().toString());
		Screens.click(home, "+ 关注");

		Activity again = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10002"));
		assertFalse(Screens.texts(again).toString(), Screens.texts(again).contains("+ 关注"));
		assertEquals("1", ((TextView) again.findViewById(R.id.followerCnt)).getText().toString());
		again.findViewById(R.id.iv_action).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(Screens.findByText(menu, "举报") != null);
		Screens.findByText(menu, "取消关注").performClick();
		Screens.settle();
		assertTrue(Screens.texts(again).toString(), Screens.texts(again).contains("+ 关注"));
	}

	// 33. In my following list a user unfollowed there is followed again by the row's follow button: the list shows her when it opens again.
	@Test
	public void followAgainFromMyFollowingList() throws Exception {
		Screens.click(Screens.start(intent(HomepageActivity.class).putExtra("uid", "10002")), "+ 关注");
		Activity list = Screens.start(intent(UserFocusActivity.class));
		Screens.click(list, "取消关注");
		Screens.click(list, "+ 关注");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());

		Activity again = Screens.start(intent(UserFocusActivity.class));
		assertTrue(Screens.texts(again).toString(), Screens.texts(again).contains("阿青"));
		Screens.click(again, "取消关注");
	}

	// 33/36. My own post is listed on my homepage; a comment I write on it is shown under that post only.
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void myPostIsOnMyHomepageAndItsCommentStaysWithIt() throws Exception {
		Activity home = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10001"));
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("今天抽到了恋人牌"));
		assertFalse(Screens.texts(home).contains("暂无发帖记录"));

		Activity reply = Screens.start(intent(CommentReplyActivity.class).putExtra("type", 2).putExtra("postId", "6001"));
		((EditText) reply.findViewById(R.id.et_input)).setText("恋人牌是好兆头");
		reply.findViewById(R.id.tv_send).performClick();
		Screens.settle();
		Activity comment = Screens.start(intent(PostCommentActivity.class).putExtra("postId", "6001"));
		assertTrue(Screens.texts(comment).toString(), Screens.texts(comment).contains("恋人牌是好兆头"));
		Activity other = Screens.start(intent(PostCommentActivity.class).putExtra("postId", "6002"));
		assertFalse(Screens.texts(other).contains("恋人牌是好兆头"));
	}

	// 34. Edit my public profile: the editor opens with my profile from the server; a signature saved there shows on my
	// homepage, with my gender, and in the editor when it opens again.
	@Test
	public void profileEditorShowsMyProfile() throws Exception {
		Activity editor = Screens.start(intent(ForumEditorActivity.class));
		assertEquals("女", ((TextView) editor.findViewById(R.id.tv_sex)).getText().toString());
		editor.findViewById(R.id.tv_sign).performClick();
		shadowOf(editor).receiveResult(Screens.nextStarted(editor), Activity.RESULT_OK, new Intent().putExtra("signature", "今天也要开心"));
		editor.findViewById(R.id.btn_save).performClick();
		Screens.settle();

		Activity home = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10001"));
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("今天也要开心"));
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("♀双子座"));
		Activity again = Screens.start(intent(ForumEditorActivity.class));
		assertEquals("今天也要开心", ((TextView) again.findViewById(R.id.tv_sign)).getText().toString());
	}

	// 34. Edit my public profile: the birthday screen opens its date picker (the server lets the birthday be set) and hands the date back.
	@Test
	public void birthdayIsPickedOnItsScreen() throws Exception {
		Activity editor = Screens.start(intent(ForumEditorActivity.class));
		editor.findViewById(R.id.tv_birth).performClick();
		Intent open = Screens.nextStarted(editor);
		Activity screen = Screens.start(open);
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("生日用于计算星座和运势，请填写真实的出生日期和时辰。"));
		screen.findViewById(R.id.tv_birth).performClick();
		AnniversaryTest.pickDate(1995, 7, 18);
		screen.findViewById(R.id.tv_save).performClick();
		shadowOf(editor).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		assertEquals("1995年07月18日", ((TextView) editor.findViewById(R.id.tv_birth)).getText().toString());
	}

	// 34. Edit my public profile: the signature screen hands back the trimmed text.
	@Test
	public void signatureIsSavedTrimmed() throws Exception {
		Activity screen = Screens.start(intent(SetSignatureActivity.class));
		((EditText) screen.findViewById(R.id.et_content)).setText("  天天开心  ");
		assertTrue(Screens.texts(screen).contains("44/48"));
		screen.findViewById(R.id.tv_save).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("天天开心", shadowOf(screen).getResultIntent().getStringExtra("signature"));
	}

	@Test
	public void blankSignatureIsRefused() throws Exception {
		Activity screen = Screens.start(intent(SetSignatureActivity.class));
		((EditText) screen.findViewById(R.id.et_content)).setText("   ");
		screen.findViewById(R.id.tv_save).performClick();
		assertFalse(screen.isFinishing());
		assertEquals("请输入个性签名", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	// 35. Write a forum post: the service keeps a local draft until the server has taken the post, which then is in the list.
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void postIsKeptAsDraftUntilPublished() throws Exception {
		Activity circles = Screens.start(intent(ChooseCircleActivity.class).putExtra("ForumEntity", new ForumEntity()));
		assertTrue(Screens.texts(circles).toString(), Screens.texts(circles).contains("星座圈"));

		ForumEntity forum = new ForumEntity();
		forum.setType(1);
		forum.setTitle("第一次发帖");
		forum.setContent("抽到了星星牌，好开心");
		forum.setCircleId("2");
		Intent send = intent(PostForumService.class).putExtra("ForumEntity", forum);
		Robolectric.buildService(PostForumService.class, send).create().startCommand(0, 1);

		assertEquals(1, drafts("第一次发帖"));
		Screens.settle();
		assertEquals(0, drafts("第一次发帖"));

		// a video post (draft type 3) carries its snapshot
		ForumEntity video = new ForumEntity();
		video.setType(3);
		video.setTitle("录了一段解牌视频");
		video.setVideo(backend.getBaseUrl() + "/files/share_game.png");
		QiniuUploadResp snap = new QiniuUploadResp();
		snap.setUrl(backend.getBaseUrl() + "/files/share_game.png");
		video.setVideoSnap(snap);
		video.setCircleId("2");
		Robolectric.buildService(PostForumService.class, intent(PostForumService.class).putExtra("ForumEntity", video)).create().startCommand(0, 1);
		Screens.settle();

		Activity list = Screens.start(intent(FindAllActivity.class));
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("第一次发帖"));
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("录了一段解牌视频"));
		Activity home = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10001"));
		assertTrue(Screens.texts(home).toString(), Screens.texts(home).contains("录了一段解牌视频"));
	}

	private int drafts(String title) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("litepal.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT count(*) FROM forumentity WHERE title = ?", new String[]{title})) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	// 36. Read posts: the forum list shows the posts the server holds, with their authors. A post's like counts once however
	// often it is tapped and shows when the list loads again; a tap then takes it back.
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void latestPostsShowTheServersPosts() throws Exception {
		Activity list = Screens.start(intent(FindAllActivity.class));
		assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("今天抽到了恋人牌"));
		assertTrue(Screens.texts(list).contains("小满"));
		Screens.show(list, "find_all");

		rowOf(list, "投票你最常用哪种牌阵？", R.id.zanLayout).findViewById(R.id.zanLayout).performClick();
		Screens.settle();
		rowOf(list, "投票你最常用哪种牌阵？", R.id.zanLayout).findViewById(R.id.zanLayout).performClick();
		Screens.settle();
		Activity again = Screens.start(intent(FindAllActivity.class));
		View row = rowOf(again, "投票你最常用哪种牌阵？", R.id.zanLayout);
		assertEquals("2", ((TextView) row.findViewById(R.id.cntZan)).getText().toString());
		row.findViewById(R.id.zanLayout).performClick();
		Screens.settle();
		Activity last = Screens.start(intent(FindAllActivity.class));
		assertEquals("1", ((TextView) rowOf(last, "投票你最常用哪种牌阵？", R.id.zanLayout).findViewById(R.id.cntZan)).getText().toString());
	}

	/** The row of a post list that shows this title and holds the view with this id. */
	private static View rowOf(Activity screen, String title, int id) {
		View row = Screens.findByText(screen, title);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Opens the menu of the post with this title (PostListAdapter's) and gives back the menu's view. */
	static View postMenu(Activity screen, String title) {
		rowOf(screen, title, R.id.iv_action).findViewById(R.id.iv_action).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	// 36. A reply to a comment is shown under that comment; a like of the comment is counted when it loads again.
	@Test
	public void replyIsUnderItsCommentAndLikeIsCounted() throws Exception {
		Activity reply = Screens.start(intent(CommentReplyActivity.class).putExtra("type", 1).putExtra("postId", "5001").putExtra("commentId", "8001"));
		((EditText) reply.findViewById(R.id.et_input)).setText("谢谢老师的解读");
		reply.findViewById(R.id.tv_send).performClick();
		Screens.settle();

		PostComment comment = new PostComment();
		comment.setCommentId("8001");
		Activity thread = Screens.start(intent(PostCommentActivity.class).putExtra("postId", "5001").putExtra("CommentEntity", comment));
		assertTrue(Screens.texts(thread).toString(), Screens.texts(thread).contains("小满: 谢谢老师的解读"));
		assertEquals("0", ((TextView) thread.findViewById(R.id.tv_like_cnt)).getText().toString());
		thread.findViewById(R.id.like_layout).performClick();
		Screens.settle();

		Activity again = Screens.start(intent(PostCommentActivity.class).putExtra("postId", "5001").putExtra("CommentEntity", comment));
		assertEquals("1", ((TextView) again.findViewById(R.id.tv_like_cnt)).getText().toString());
	}

	// 36. A vote on a vote post is counted, and the post shows it voted when it opens again.
	@Test
	public void voteIsRecorded() throws Exception {
		Activity post = Screens.start(intent(PostsDetailActivity.class).putExtra("postId", "6002"));
		View option = Screens.findByText(post, "每日一牌");
		while (option.findViewById(R.id.cb_select) == null) {
			option = (View) option.getParent();
		}
		option.findViewById(R.id.cb_select).performClick();
		post.findViewById(R.id.btn_vote).performClick();
		Screens.settle();

		Activity again = Screens.start(intent(PostsDetailActivity.class).putExtra("postId", "6002"));
		assertTrue(Screens.texts(again).toString(), Screens.texts(again).contains("*已投票"));
		assertTrue(Screens.texts(again).contains("50.0%"));
	}

	// 33/36. An answer post collected from its author's homepage (PostListAdapter's menu) is in my collection
	// (CollectPostFragment's list), and the page then lists the author's answers; in the public list (FindAllActivity) the same menu collects and reports it.
	@Test
	@Config(qualifiers = "w360dp-h2000dp")
	public void collectedPostIsInMyCollection() throws Exception {
		Activity home = Screens.start(intent(HomepageActivity.class).putExtra("uid", "2001"));
		Screens.findByText(postMenu(home, "恋人牌逆位怎么解？"), "收藏").performClick();
		Screens.settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

		Activity list = Screens.start(intent(FindAllActivity.class));
		Screens.findByText(postMenu(list, "恋人牌逆位怎么解？"), "收藏").performClick();
		Screens.settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Screens.findByText(postMenu(list, "恋人牌逆位怎么解？"), "举报").performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		((EditText) report.findViewById(R.id.edit_tip_off)).setText("答非所问");
		report.findViewById(R.id.btn_tip_off).performClick();
		Screens.settle();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());

		Screens.Answer<RowHolder> mine = new Screens.Answer<>();
		BirthdayApi.fetchCollectionPosts("", 20, mine);
		Screens.settle();
		assertEquals("恋人牌逆位怎么解？", mine.value.getRows().get(0).getImageUrl());

		// a collect on 阿青's homepage lists her answers: the question she answered, not the others
		Activity hers = Screens.start(intent(HomepageActivity.class).putExtra("uid", "10002"));
		Screens.findByText(postMenu(hers, "最近和男朋友总吵架，还能走下去吗？"), "收藏").performClick();
		Screens.settle();
		assertTrue(Screens.texts(hers).toString(), Screens.texts(hers).contains("最近和男朋友总吵架，还能走下去吗？"));
		assertFalse(Screens.texts(hers).contains("明年适合换工作吗？"));
	}

	// 37. Forum missions and levels: the mission screen shows my name and level from the server, how far the next level
	// is, and my missions; a finished one's reward is claimed and its experience counts.
	@Test
	public void missionScreenShowsMyLevel() throws Exception {
		Activity screen = Screens.start(intent(ForumMissionActivity.class));
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("小满"));
		assertTrue(Screens.texts(screen).contains("社区等级：Lv3"));
		assertTrue(Screens.texts(screen).contains("距离Lv4还差250经验"));
		assertTrue(Screens.texts(screen).contains("发布第一个帖子"));

		Screens.click(screen, "领取奖励");
		assertEquals("领取成功，经验+20", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("距离Lv4还差230经验"));
	}

	// 37. Badges: how many of them my level has earned, and what each asks for.
	@Test
	public void badgesShowWhatMyLevelEarned() throws Exception {
		Activity screen = Screens.start(intent(PapalNameActivity.class));
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("已获得2/3"));
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("社区等级达到Lv1"));
	}

	// 36. A comment opened to reply shows the reply screen once: after the reply is cancelled, liking the comment does not
	// open it again.
	@Test
	public void cancelledReplyScreenDoesNotReopenOnLike() throws Exception {
		PostComment comment = new PostComment();
		comment.setCommentId("8001");
		Activity thread = Screens.start(intent(PostCommentActivity.class).putExtra("postId", "5001").putExtra("CommentEntity", comment).putExtra("isShowPop", true));
		Intent reply = Screens.nextStarted(thread);
		assertEquals(CommentReplyActivity.class.getName(), reply.getComponent().getClassName());
		shadowOf(thread).receiveResult(reply, Activity.RESULT_CANCELED, null);
		Screens.settle();
		thread.findViewById(R.id.like_layout).performClick();
		Screens.settle();
		assertEquals(null, Screens.nextStarted(thread));
		// unlike again, so the comment's like count is as before
		thread.findViewById(R.id.like_layout).performClick();
		Screens.settle();
		assertEquals("0", ((TextView) thread.findViewById(R.id.tv_like_cnt)).getText().toString());
	}

	// 34. Edit my public profile: a birth time on the hour shows on the birthday screen.
	@Test
	public void birthTimeOnTheHourIsShown() throws Exception {
		com.talnedor.app.entity.Person person = new com.talnedor.app.entity.Person();
		person.setTime(8, 0);
		Activity screen = Screens.start(intent(SetBirthActivity.class).putExtra("person", person));
		assertEquals("8时0分", ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
	}
}
