/*
 * Feeds an expandable comment list from a flat list of group items plus a map from each group item
 * to its child rows. Callers load data through setInitialComments, addHotComments, appendComments,
 * prependComments, insertComment and replaceReplies, and each builds that group's child rows with
 * buildChildList. The append, prepend and insert paths then expand every group through the list
 * view given to setListView and notify the list, while setInitialComments and addHotComments wait
 * for refresh(). An optional hot section sits at the top, framed by a header token and a footer
 * token, and group and child row types are picked from flags on those items. Taps on rows become
 * calls on the CommentActionListener.
 */
package com.cmcm.onews.comment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.b.card.BaseCardView;
import com.cmcm.b.card.DetailCardView;
import com.cmcm.b.card.ItemClickListener;
import com.cmcm.b.card.SwitchCardView;
import com.cmcm.b.card.TextCardView;
import com.cmcm.b.comment.CommentClickListener;
import com.cmcm.b.comment.CommentHeaderView;
import com.cmcm.b.comment.CommentItemView;
import com.cmcm.b.model.UserProfile;
import com.cmcm.onews.report.DetailCommentShowReport;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.DetailListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseExpandableListAdapter {
    /**
     * Rows shown as groups; when a hot section exists it holds the header token, hot comments and
     * footer token, followed by ordinary comments, though prependComments puts its items ahead of
     * all of these.
     */
    private List groups = new ArrayList();
    /**
     * Records the first non-empty batch given to setInitialComments; once it is non-empty, later
     * calls are ignored.
     */
    private List initialComments = new ArrayList();
    /**
     * Hot section including both tokens, so getCommentCount subtracts its full size; while it is
     * non-empty, group types 1 and 2 are enabled and inserts go after the hot footer.
     */
    private List hotComments = new ArrayList();

    /**
     * Child rows per group item, filled only by buildChildList; items without an entry, such as
     * the hot tokens, report no children.
     */
    private Map childrenMap = new HashMap();

    /**
     * Type counts handed to the list; every type returned by getGroupType or getChildType must
     * stay below these.
     */
    public static int groupTypeCount = 4;
    public static int childTypeCount = 3;

    private Context context;

    private CommentActionListener listener;

    private DetailListView listView;

    /**
     * When true, at most five groups are shown, the 50-floor reply limit is skipped and tapped
     * floor tokens are not pinned.
     */
    boolean limitGroups;

    Animation likeAnimation;

    /**
     * Makes getGroupView send the show report once per adapter instance.
     */
    private boolean initialized = false;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    public CommentListAdapter(Context context, CommentActionListener listener) {
        this(context, listener, false);
    }

    public CommentListAdapter(Context context, CommentActionListener listener, boolean limitGroups) {
        this.context = context;
        this.listener = listener;
        this.limitGroups = limitGroups;

        // Loaded once and reused for every like tap.
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.l);
    }

    /**
     * Counts ordinary comments only: 10 groups with a hot list of 2 comments plus its 2 tokens
     * gives 10 - 4 = 6.
     */
    public int getCommentCount() {
        return groups.size() - hotComments.size();
    }

    public int getHotCount() {
        return hotComments.size();
    }

    /**
     * An empty list leaves initialComments empty, so a later call can still load. Items go after
     * anything already in groups, and nothing is expanded or notified until refresh().
     */
    public void setInitialComments(List comments) {
        if (comments != null && initialComments.isEmpty()) {
            initialComments.addAll(comments);
            for (UserProfile comment : (List<UserProfile>) comments) {
                buildChildList(comment);
            }
            groups.addAll(initialComments);
        }
    }

    public void refresh() {
        expandAllGroups();
        notifyDataSetChanged();
    }

    /**
     * Accepted only while no hot comments are held. The last real hot comment is marked dirty
     * (size 3 marks index 2) and child rows are built for the real comments only, so the tokens
     * added next have no children. The caller's own list is changed in place, then placed at the
     * top of groups; like setInitialComments, nothing is notified here.
     */
    public void addHotComments(List hots) {
        if (hots != null && hotComments.isEmpty()) {
            int size = hots.size();
            for (int i = 0; i < size; i++) {
                UserProfile comment = (UserProfile) hots.get(i);
                if (i == size - 1)
                    comment.setDirty(true);
                buildChildList(comment);
            }

            // The selected header token makes getGroupType return 1 and the expanded footer token
            // 2; computeInsertIndex stops at the first expanded item, which is this footer.
            hots.add(0, new UserProfile().setSelected(true));
            hots.add(new UserProfile().setExpanded(true));

            hotComments.addAll(hots);
            groups.addAll(0, hots);
        }
    }

    /**
     * Adds comments at the end with no null check, builds their children, expands all groups and
     * notifies.
     */
    public void appendComments(List comments) {
        groups.addAll(comments);

        for (UserProfile comment : (List<UserProfile>) comments) {
            buildChildList(comment);
        }

        expandAllGroups();

        notifyDataSetChanged();
    }

    /**
     * An unknown card id or null list does nothing. The old child list is cleared, the replies are
     * handed to the parent and its children are rebuilt from the parent's reply fields, followed
     * by a notify without re-expanding.
     */
    public void replaceReplies(List replies, String cardId) {
        if (replies != null) {
            UserProfile parent = findCommentById(cardId);
            if (parent != null) {
                List children = (List) childrenMap.get(parent);
                if (children != null) {
                    children.clear();
                }

                parent.addReplies(replies);
                buildChildList(parent);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * When the list already has groups and newest carries no replies, newest and parent go to
     * UserProfile.mergeReply first. newest is then placed at the index from computeInsertIndex: 0
     * with no hot section, otherwise just after the hot footer.
     */
    public void insertComment(UserProfile newest, UserProfile parent) {
        if (!groups.isEmpty()) {
            if (!newest.hasReplies())
                UserProfile.mergeReply(parent, newest);
        }

        int index = findInsertIndex();

        groups.add(index, newest);
        buildChildList(newest);

        expandAllGroups();

        notifyDataSetChanged();
    }

    /**
     * Inserts at index 0, ahead of any hot header token, then builds children, expands and
     * notifies.
     */
    public void prependComments(List comments) {
        groups.addAll(0, comments);

        for (UserProfile comment : (List<UserProfile>) comments) {
            buildChildList(comment);
        }

        expandAllGroups();

        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private int findInsertIndex() {
        return computeInsertIndex();
    }

    // New comments go right after the hot section (header, hot items and footer) when one exists.
    private int computeInsertIndex() {
        int position = 0;

        // Example: groups [header, h1, h2, footer, c1]; the loop counts header, h1 and h2 (3),
        // breaks at the expanded footer, and the extra increment gives 4, the slot just after the
        // footer. Without hot comments the result is 0.
        if (!hotComments.isEmpty()) {
            int count = groups.size();
            for (int i = 0; i < count; i++) {
                if (!getGroupItem(i).isExpanded())
                    position++;
                else
                    break;
            }

            position++;
        }

        return position;
    }

    /**
     * Linear scan returning the first group whose card id equals cardId, or null; cardId must not
     * be null since equals is called on it. Child rows are not searched.
     */
    private UserProfile findCommentById(String cardId) {
        UserProfile ret = null;
        for (Iterator iterator = groups.iterator(); iterator.hasNext();) {
            UserProfile comment = (UserProfile) iterator.next();
            if (cardId.equals(comment.getCardId())) {
                ret = comment;
                break;
            }
        }
        return ret;
    }

    /**
     * Does nothing until setListView has been called; only collapsed groups are expanded.
     */
    private void expandAllGroups() {
        for (int i = 0; i < groups.size(); i++) {
            if (listView != null && !listView.isGroupExpanded(i))
                listView.expandGroup(i);
        }
    }

    public UserProfile getGroupItem(int groupPosition) {
        return (UserProfile) groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        int size = groups.size();
        // For example 8 groups with limitGroups report 5; the rest stay in groups but are not
        // shown.
        if (limitGroups && size > 5)
            size = 5;
        return size;
    }

    @Override
    public int getGroupTypeCount() {
        return groupTypeCount;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Without hot comments every group is type 0; otherwise the selected header token is 1,
        // the expanded footer token is 2, and hot or ordinary comments are 0.
        UserProfile item = getGroupItem(groupPosition);
        int groupType = 0;

        if (!hotComments.isEmpty()) {
            if (item.isSelected()) {
                groupType = 1;
            } else if (item.isExpanded()) {
                groupType = 2;
            }
        }

        return groupType;
    }

    /**
     * Returns null for a group with no child list, such as a hot token, or for a position past the
     * list's end.
     */
    public UserProfile getChildItem(int groupPosition, int childPosition) {
        UserProfile parent = getGroupItem(groupPosition), child = null;

        if (parent != null) {
            List childList = (List) childrenMap.get(parent);
            if (childList != null && childList.size() > childPosition)
                child = (UserProfile) childList.get(childPosition);
        }
        return child;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (!initialized) {
            DetailCommentShowReport.reportCommentShow();
            initialized = true;
        }

        int type = getGroupType(groupPosition);

        View view = null;
        UserProfile group = null;
        switch (type) {
            case 0: {
                // Recycled views of another class, such as a header, are replaced; a new click
                // listener is attached on every bind so it sees the current item.
                if (convertView == null || !(convertView instanceof CommentItemView))
                    view = new CommentItemView(context);
                else
                    view = convertView;

                group = getGroupItem(groupPosition);

                CommentItemView item = (CommentItemView) view;
                item.setItem(group);
                item.bindData();

                item.setListener(new CommentClickListener() {
                    @Override
                    public void onCommentClick(View v, UserProfile item) {
                        // Reply tap: the comment is passed as both the reply target and the
                        // parent.
                        if (v.getId() == R.id.D) {
                            // replies are refused once a thread has 50 floors, unless groups are limited
                            int thisCount = ((UserProfile) item).getLevelTotal();
                            if (limitGroups || thisCount < 50) {
                                notifyReply(item, item);
                            } else {
                                showToast(R.string.ah);
                            }
                        } else if (v.getId() == R.id.H) {
                            UserProfile comment = (UserProfile) item;

                            if (item != null) {
                                // A like updates the view and model first, so 7 becomes 8 in both,
                                // then the animation plays and the listener is told; a second tap
                                // only shows a toast.
                                if (!comment.isHaveLiked()) {
                                    ((TextView) v.findViewById(R.id.G)).setSelected(true);

                                    comment.setHaveLiked(true);
                                    long count = comment.getLikeCount() + 1;

                                    TextView praiseText = (TextView) v.findViewById(R.id.I);
                                    praiseText.setSelected(true);
                                    praiseText.setText(String.valueOf(count));
                                    comment.setLikeCount(count);

                                    v.startAnimation(likeAnimation);

                                    notifyPraise(comment);
                                } else {
                                    showToast(R.string.J);
                                }
                            }
                        }
                    }
                });
            }
            break;
            case 1: {
                // Header and footer rows reuse convertView without a class check, relying on the
                // list recycling views per group type; types 1 and 2 differ only in title.
                if (convertView == null)
                    view = new CommentHeaderView(context);
                else
                    view = convertView;

                CommentHeaderView item = (CommentHeaderView) view;
                item.setTitle(R.string.N);
            }
            break;
            case 2: {
                if (convertView == null)
                    view = new CommentHeaderView(context);
                else
                    view = convertView;

                CommentHeaderView item = (CommentHeaderView) view;
                item.setTitle(R.string.aq);
            }
            break;
            case 3: {
                // Type 3 and unknown types return convertView as given, which may be null.
                group = getGroupItem(groupPosition);

                view = convertView;
            }
            break;
            default:
                view = convertView;
                break;
        }

        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Child types: 2 for the closing token (visible), 1 for the more token (enabled), 0 for a
        // reply.
        int type = getChildType(groupPosition, childPosition);

        View view = null;
        BaseCardView card = null;
        final UserProfile child;
        final UserProfile group = getGroupItem(groupPosition);
        // Captured for the click listener, so the 50-floor reply check uses the group's floor
        // total, not the child's.
        final int levelTotal = group.getLevelTotal();
        switch (type) {
            case 0: {
                if (convertView == null)
                    view = new DetailCardView(context);
                else
                    view = convertView;

                card = (DetailCardView) view;

                child = getChildItem(groupPosition, childPosition);
                // The reply card gets its position, the group's floor total and this group's child
                // count, which includes the tokens.
                int total = getChildrenCount(groupPosition);

                card.setItem(child);
                card.bind(childPosition, levelTotal, total, child);
            }
            break;
            case 1: {
                if (convertView == null)
                    view = new SwitchCardView(context);
                else
                    view = convertView;

                card = (SwitchCardView) view;

                child = getChildItem(groupPosition, childPosition);
                card.setItem(child);
                card.refresh();
            }
            break;
            case 2: {
                // The closing token row is bound to the group comment itself, not the token; both
                // branches bind the same way.
                if (convertView == null) {
                    view = new TextCardView(context);
                    card = (TextCardView) view;

                    child = group;
                    card.setItem(child);
                    card.bindPosition(childPosition);
                } else {
                    view = convertView;

                    card = (TextCardView) view;

                    child = group;
                    card.setItem(child);
                    card.bindPosition(childPosition);
                }
            }
            break;
            default:
                view = convertView;
                break;
        }

        if (card != null) {
            // A new listener is attached per bind; position is the value the card reports, not the
            // row position.
            card.setClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position, UserProfile item) {
                    switch (position) {
                        case 0:
                        // Cases 0 and 2 reply with the group as parent, under the same 50-floor
                        // check as in getGroupView.
                        case 2: {
                            if (limitGroups || levelTotal < 50) {
                                notifyReply(item, group);
                            } else {
                                showToast(R.string.ah);
                            }
                        }
                        break;
                        case 1: {
                            // Unless groups are limited, the tapped row is pinned once and its
                            // SwitchCardView redrawn; the listener is told on every tap.
                            if (!limitGroups && !item.isPinned()) {
                                item.setPinned(true);
                                ((SwitchCardView) v).refresh();
                            }

                            notifyMoreFloors(item);
                        }
                        break;
                    }
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        UserProfile parent = getGroupItem(groupPosition);
        if (parent != null) {
            List childList = (List) childrenMap.get(parent);
            if (childList != null)
                count = childList.size();
        }
        return count;
    }

    @Override
    public int getChildTypeCount() {
        return childTypeCount;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        UserProfile item = getChildItem(groupPosition, childPosition);
        return item.isVisible() ? 2 : item.isEnabled() ? 1 : 0;
    }

    private void notifyPraise(UserProfile comment) {
        if (listener != null)
            listener.praiseComment(comment);
    }

    void notifyReply(UserProfile comment, UserProfile parent) {
        if (listener != null)
            listener.replyComment(comment, parent);
    }

    private void notifyMoreFloors(UserProfile comment) {
        if (listener != null)
            listener.moreFloorComment(comment);
    }

    private Toast toast;

    /**
     * One Toast is reused, so repeated messages replace its text instead of queueing new toasts.
     */
    public void showToast(int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.show();
    }

    public void setListView(DetailListView listView) {
        this.listView = listView;
    }

    // Children: replies, an optional "more" token, sub replies and a closing token.
    private void buildChildList(UserProfile parent) {
        // The closing token is always appended, so each built list has at least one row; the map
        // entry is replaced on each call, so calling again rebuilds instead of adding rows.
        List list = new ArrayList();
        list.addAll(parent.getReplies());

        if (parent.hasMore()) {
            UserProfile token = new UserProfile();
            // The more token copies the last reply's main status, or with no replies uses
            // System.currentTimeMillis() * 1000 as text. It carries the parent's card id, so a
            // handler can pass that id to replaceReplies, which finds the parent among the groups.
            token.setMainStatus(list.isEmpty() ? String.valueOf(
                    System.currentTimeMillis() * 1000L).toString()
                    : ((UserProfile) list.get(list.size() - 1))
                    .getMainStatus());
            token.setCardId(parent.getCardId());
            // Clears the parent's pinned flag whenever a more token is built.
            parent.setPinned(false);
            token.setEnabled(true);
            list.add(token);
        }

        list.addAll(parent.getSubReplies());
        UserProfile token = new UserProfile();
        token.setVisible(true);
        list.add(token);

        childrenMap.put(parent, list);
    }
}
