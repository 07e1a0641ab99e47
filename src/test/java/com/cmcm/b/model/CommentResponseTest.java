/*
 * Feeds CommentResponse.parse several JSON texts and checks its success flag, count and comment
 * list, and how reply ids in each comment link to entries of the top-level "meta" array. The
 * fields level_last and level_ids are JSON arrays held inside strings, hence the doubly escaped
 * quotes.
 */
package com.cmcm.b.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentResponseTest {

    /**
     * "cnt" is the string "3" while "data" holds only 2 comments. The test expects 3, so the count
     * comes from "cnt" and not from the list size. Comment c2 carries status 1, which the test
     * treats as official.
     */
    private static final String LIST = "{\"code\":0,\"cnt\":\"3\","
            + "\"data\":[{\"cid\":\"c1\",\"content\":\"first\",\"level_last\":\"[\\\"r1\\\"]\",\"level_ids\":\"[\\\"r1\\\",\\\"r2\\\"]\"},"
            + "{\"cid\":\"c2\",\"content\":\"second\",\"status\":1,\"level_last\":\"[\\\"r1\\\"]\"}],"
            + "\"meta\":[{\"cid\":\"r1\",\"content\":\"reply one\"},{\"cid\":\"r2\",\"content\":\"reply two\"}]}";

    @Test
    public void commentsComeWithTheirRepliesLinked() {
        CommentResponse response = new CommentResponse();
        response.parse(LIST);

        assertTrue(response.isSuccess());
        assertEquals(3, response.getCount());
        List<UserProfile> comments = response.getComments();
        assertEquals(2, comments.size());
        UserProfile first = comments.get(0);
        assertEquals(1, first.getReplies().size());
        assertEquals("r1", ((UserProfile) first.getReplies().get(0)).getCardId());
        // r1 is already a reply, so only r2 stands as an earlier reply
        assertEquals(1, first.getSubReplies().size());
        assertEquals("r2", ((UserProfile) first.getSubReplies().get(0)).getCardId());
        // an official comment has its levels dropped
        assertTrue(comments.get(1).getReplies().isEmpty());
    }

    @Test
    public void aLoneCommentGetsItsRepliesToo() {
        CommentResponse response = new CommentResponse();
        // A response with a single comment, to check that linking replies does not need more than
        // one entry.
        response.parse("{\"code\":0,\"data\":[{\"cid\":\"c1\",\"content\":\"first\",\"level_last\":\"[\\\"r1\\\"]\"}],"
                + "\"meta\":[{\"cid\":\"r1\",\"content\":\"reply one\"}]}");

        UserProfile lone = response.getComments().get(0);
        assertEquals(1, lone.getReplies().size());
        assertEquals("r1", ((UserProfile) lone.getReplies().get(0)).getCardId());
    }

    @Test
    public void expiredAndBrokenAnswers() {
        CommentResponse expired = new CommentResponse();
        // Code 4038 is expected to mark the response as expired and not successful.
        expired.parse("{\"code\":4038}");
        assertTrue(expired.isExpired());
        assertFalse(expired.isSuccess());

        CommentResponse broken = new CommentResponse();
        // Text that is not JSON is expected to parse without throwing, leaving no success and a
        // count of 0.
        broken.parse("{not json");
        assertFalse(broken.isSuccess());
        assertEquals(0, broken.getCount());
    }
}
