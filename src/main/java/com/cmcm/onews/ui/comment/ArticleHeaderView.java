package com.cmcm.onews.ui.comment;

import com.cmcm.onews.ui.FontSize;

/** 文章区域的头部View */
public interface ArticleHeaderView extends CommentHeaderView {
    //更新打分按钮
    void setDiffCount(String count);
    //更新文字大小设置
    void setTextSize(FontSize size);
    //设置标题、来源、时间
    void setTitleInfo(String title, String sourceName, String time);
    //点赞动画
    void playPraiseAnim(int praiseAnim);
    //点踩动画
    void playDownAnim(int downAnim);
}
