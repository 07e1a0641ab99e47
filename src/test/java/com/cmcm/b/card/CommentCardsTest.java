/*
 * Tests three comment views under Robolectric. DetailCardView is checked for its rank number taken
 * from a thread's reply totals. CommentItemView is checked for how it binds a UserProfile (name,
 * place, likes, avatar, and a notice's title). ExpandableTextView is checked for folding a long
 * text and remembering, per position, that the text was unfolded. Every comment is built as a
 * UserProfile by the helper below.
 */
package com.cmcm.b.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcm.b.comment.CommentItemView;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.bitmapcache.ImageCacheManager;
import com.cmcm.onews.bitmapcache.ImageCacheStorage;
import com.cmcm.onews.ui.ExpandableTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentCardsTest {

    /**
     * Builds a comment with a fixed open id, an empty nickname, the text stored in the city name
     * field and a time string in the state field. With no nickname the card is expected to show
     * "User 345678", which is "User " followed by the last six digits of "8812345678".
     */
    private static UserProfile comment(String text) {
        UserProfile profile = new UserProfile();
        profile.setOpenId("8812345678");
        profile.setNickname("");
        profile.setCityName(text);
        profile.setState("1700000000");
        return profile;
    }

    @Test
    public void repliesPastThePageAreNumberedFromTheServerTotal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserProfile thread = comment("first");
        // The thread's total is 10; 3 replies and 4 earlier replies are added below. These numbers
        // feed the rank arithmetic in the comment beneath.
        thread.setLevelTotal(10);
        for (int i = 0; i < 3; i++) {
            thread.addReply(comment("reply " + i));
        }
        for (int i = 0; i < 4; i++) {
            thread.addSubReply(comment("earlier " + i));
        }
        DetailCardView card = new DetailCardView(activity);
        card.setItem(comment("a reply"));
        // 3 replies shown, position 5: 5-3=2 past them, 10-4+2=8, and more are to come
        card.bind(5, 12, 20, thread);
        assertEquals("#8", card.rankView.getText().toString());
        assertEquals("User 345678", card.sourceView.getText().toString());
        // With these arguments the tag view is expected to be hidden.
        assertEquals(View.GONE, card.tagView.getVisibility());
        // the first of a longer page keeps its number
        card.bind(0, 12, 20, thread);
        assertEquals("#1", card.rankView.getText().toString());
        // a card alone is number 1 and has no sign below
        card.bind(3, 1, 20, thread);
        assertEquals("#1", card.rankView.getText().toString());
        assertEquals(View.GONE, card.sign.getVisibility());
    }

    @Test
    public void aCommentRowShowsItsAuthorPlaceAndLikes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the SDK's start does for the image cache
        ImageCacheStorage.init(activity.getApplication(), "onews");
        ImageCacheManager.init(activity.getApplication());
        UserProfile profile = comment("Tried it, great");
        profile.setNickname("Asha");
        // The location is expected to show as "From Pune" in the quote view.
        profile.setLocation("Pune");
        profile.setLikeCount(7);
        // haveLiked is expected to show as a selected like view, and the like count as plain text.
        profile.setHaveLiked(true);
        CommentItemView row = new CommentItemView(activity);
        row.setItem(profile);
        row.bindData();
        assertEquals("Asha", row.nameView.getText().toString());
        assertEquals("From Pune", row.quoteView.getText().toString());
        assertEquals("7", row.likeCountView.getText().toString());
        assertTrue(row.likeView.isSelected());
        // the default avatar, whatever its kind, is drawn as a bitmap
        assertTrue(row.avatarView.getDrawable() instanceof BitmapDrawable);

        // a notice shows its title in place of the author
        UserProfile notice = comment("[Official team] Comments are open");
        // The same row is reused for a second item. The name becomes the text inside the leading
        // brackets, and the place line is hidden.
        row.setItem(notice);
        row.bindData();
        assertEquals("Official team", row.nameView.getText().toString());
        assertEquals(View.GONE, row.quoteView.getVisibility());
    }

    @Test
    public void aLongTextFoldsAndItsRowRemembersUnfolding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView text = new ExpandableTextView(activity);
        // A fixed width of 200 px lets the text lay out, so its lines can be counted.
        activity.setContentView(text, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        StringBuilder longText = new StringBuilder();
        // Twelve newline-ended lines, well over what the folded view is expected to show.
        for (int i = 0; i < 12; i++) {
            longText.append("line ").append(i).append('\n');
        }
        android.util.SparseBooleanArray states = new android.util.SparseBooleanArray();
        // The last argument is the position key for the fold state in states, as the check at key
        // 3 below shows.
        text.setText(longText.toString(), states, 3);
        shadowOf(Looper.getMainLooper()).idle();
        TextView body = (TextView) text.getChildAt(0);
        TextView toggle = (TextView) text.getChildAt(1);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // Folded, the body is expected to be limited to 4 lines.
        assertEquals(4, body.getMaxLines());

        toggle.performClick();
        // The lookup passes true as its default, so the assertion only passes if a false entry was
        // actually stored for position 3.
        assertEquals(false, states.get(3, true));
        // a short text has nothing to fold
        text.setText("one line", states, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, toggle.getVisibility());
    }
}
