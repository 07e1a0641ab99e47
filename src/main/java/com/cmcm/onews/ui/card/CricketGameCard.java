/*
 * Backs a cricket match card. It picks which cell of the news item to show, lays out the two team
 * images, and wires the two team tabs to open a detail page for each team. It also pauses or
 * resumes the game view as the card is hidden or shown. CricketGameHolder.bind calls getBestCell,
 * then updateLayout when a cell exists, then bindSubCards. findBestIndex applies a similar pick to
 * any cell list and returns a position instead of a cell.
 */
package com.cmcm.onews.ui.card;

import android.content.Context;
import android.view.View;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.TeamInfo;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLog;
import com.cmcm.onews.util.DimenUtil;
import com.cmcm.onews.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class CricketGameCard extends NewsCard {
    public CricketGameCard(NewsItem news, ONewsScenario scenario) {
        super(news, scenario);
        cardType = CardType.CRICKET_GAME;
        if (SdkLog.DEBUG) {
            SdkLog.logCreate("NewsCricketGame");
        }
    }
    /**
     * Sets margins on both team images. bigImage true, used when the wide image is shown, gives
     * 100dp where the cell-image layout gives 75dp; the value named bottom is 4dp in both cases.
     */
    void updateLayout(boolean bigImage, CricketGameHolder holder) {
        int imageMarginRight ;
        if (bigImage) {
            imageMarginRight = DimenUtil.dpToPx(100);
        } else {
            imageMarginRight = DimenUtil.dpToPx(75); 
        }
        int imageMarginBottom = DimenUtil.dpToPx(4);
        // The two images get the same values in mirrored argument positions.
        DimenUtil.setMargins(holder.imageA, 0, imageMarginBottom, imageMarginRight, 0);
        DimenUtil.setMargins(holder.imageB, imageMarginRight, imageMarginBottom, 0, 0);
    }

    /**
     * Shows one team tab per team, at most two, and hooks each tab to open that team's detail
     * page.
     */
    void bindSubCards(CricketGameHolder holder) {
        // With no teams the score row is hidden, but the click listeners below are still
        // installed.
        if (getNews().getTeams() == null || getNews().getTeams().isEmpty()) {
            holder.scoreLayout.setVisibility(View.GONE);
        } else  {
            holder.scoreLayout.setVisibility(View.VISIBLE);
            // The divider and right tab start hidden and appear only when a second team exists.
            // For example, one team shows only the left tab, while three teams show both tabs and
            // the third changes nothing.
            holder.divider.setVisibility(View.GONE);
            holder.rightTab.setVisibility(View.GONE);
            for (int i = 0; i < getNews().getTeams().size(); i++) {
                if (i == 0) {
                    holder.leftTabText.setText(R.string.at);
                } else if (i == 1) {
                    holder.divider.setVisibility(View.VISIBLE);
                    holder.rightTab.setVisibility(View.VISIBLE);
                    holder.rightTabText.setText(R.string.az);
                }
            }
        }
        holder.leftTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v != null) {
                    // Tab 0 opens the first team and tab 1 the second; openCell ignores an index
                    // past the team list.
                    openCell(0,v.getContext());
                }
            }
        });

        holder.rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    openCell(1,v.getContext());
                }
            }
        });
    }

    /**
     * Returns null when the news item is missing or has no cells; otherwise it defers to
     * pickBestCell.
     */
    public NewsCell getBestCell() {
        List<NewsCell> cellList = null;
        NewsCell result = null;
        if (getNews() != null && getNews() != null && getNews().getCells() != null && !getNews().getCells().isEmpty()) {
            cellList = getNews().getCells();
        } else {
            return result;
        }
        result = pickBestCell(cellList);
        return result;
    }

    /**
     * Scans in order: a type 2 cell ends the search and type 3 cells are skipped. Among the rest,
     * equal priorities go to the later cell because of the <= test.
     */
    private NewsCell pickBestCell(List<NewsCell> cellList) {
        // Example: with types 1, 3, 1 and priorities 4, 1, 2, the first cell is taken, the type 3
        // cell is skipped, then the third cell is taken since 2 <= 4.
        NewsCell best = null;
        for (int i = 0; i < cellList.size(); i++) {
            NewsCell cell = cellList.get(i);
            // a cell of type 2 is taken at once
            if (2 == cell.getType()) {
                best = cell;
                break;
            }
            // otherwise the cell with the lowest priority value that is not of type 3
            if (3 != cell.getType() && (best == null || cell.getPriority() <= best.getPriority())) {
                best = cell;
            }
        }

        // best is still null here only when every cell is type 3, so the last cell is used; types
        // 3, 3 give the second cell.
        if (best == null && !cellList.isEmpty()) {
            best = cellList
                    .get(cellList
                            .size() - 1);
        }
        return best;
    }

    /**
     * Puts otherCell at the position of the first cell whose id matches otherCell's id ignoring
     * case. With no match, a null argument or an empty list, nothing changes.
     */
    public void replaceCell(NewsCell otherCell) {
        if (getNews() != null && otherCell != null && getNews().getCells() != null) {
            if (!getNews().getCells().isEmpty()) {
                int i = 0;
                // Linear search that stops at the first match, so later cells with the same id are
                // left in place.
                while ((i < getNews().getCells().size())
                        && (!(((NewsCell) getNews().getCells().get(i)).getId())
                                .equalsIgnoreCase(otherCell.getId()))) {
                    i++;
                }

                // i equals the size when no id matched. Removing and then adding at i keeps the
                // list length and the order of the other cells.
                if (i < getNews().getCells().size()) {
                    getNews().getCells().remove(i);
                    getNews().getCells().add(i, otherCell);
                }
            }
        }
    }

    /**
     * Resumes the game view of the bound holder when the card comes on screen; viewHolder must be
     * a CricketGameHolder for the cast to succeed.
     */
    @Override
    public void onShow() {
        if (viewHolder != null) {
            if (((CricketGameHolder)viewHolder).gameView != null) {
                ((CricketGameHolder)viewHolder).gameView.resume();
            }
        }
    }

    /**
     * Pauses the game view of the bound holder when the card leaves the screen, mirroring onShow.
     */
    @Override
    public void onHide() {
        if (viewHolder != null) {
            if (((CricketGameHolder)viewHolder).gameView != null) {
                ((CricketGameHolder)viewHolder).gameView.pause();
            }
        }
    }

    /**
     * Index 0 is the left tab's team and 1 the right tab's; an index at or past the team count
     * does nothing.
     */
    private void openCell(int i,Context context) {
        if (getNews().getTeams() != null && getNews().getTeams().size() > i) {

            TeamInfo t = (TeamInfo) (getNews().getTeams())
                    .get(i);

            // The team's id, name and URL are written onto an item parsed from this card's raw
            // data, and that item is opened and reported in place of the card's news. The name is
            // used as both title and description.
            final NewsItem item = NewsItem.parse(getNews().getRaw());
            item.setContentId(t.getId());
            item.setTitle(t.getName());
            item.setDescription(t.getName());
            item.setUrl(t.getUrl());

            // The detail page opens on the calling thread before the click report is queued.
            NewsSdk.INSTAMCE.openDetail(context,getScenario(), item);
            // The click report goes through ThreadUtil.execute, wrapping the team item in a new
            // CricketGameCard inside a one-element list.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    ArrayList list = new ArrayList();
                    list.add(new CricketGameCard(item, getScenario()));
                    NewsReporter.reportCardClickDefault(getScenario(), list);
                }
            });
        }
    }
    /**
     * Returns the index of the preferred cell: the first type 2 cell, else the lowest-priority
     * cell not of type 3 with ties going to the earlier one, else the last index. A null or empty
     * list gives 0.
     */
    public static int findBestIndex(List<NewsCell> cells) {
        final int FOR_TEAM_FIVE_ONLY = 2;
        NewsCell best = null;
        int bestIdx = 0;
        if (cells != null) {
            for (int i = 0; i < cells.size(); i++) {
                NewsCell cell = cells.get(i);
                if (FOR_TEAM_FIVE_ONLY == cell.getType()) {
                    best = cell;
                    bestIdx = i;
                    break;
                }
                // && binds tighter than ||, so a cell is taken when it is the first non-type-3
                // cell, or when it is not type 3 and has a strictly lower priority than best. Two
                // type 1 cells with priorities 3 and 3 give index 0.
                if (best == null && 3 != cell.getType()
                        || best != null && best.getPriority() > cell.getPriority()
                        && 3 != cell.getType()) {
                    best = cell;
                    bestIdx = i;
                }
            }

            // Reached only when every cell is type 3; three such cells give index 2.
            if (best == null && !cells.isEmpty()) {
                best = cells.get(cells.size() - 1);
                bestIdx = cells.size() - 1;
            }
        }

        return bestIdx;
    }

}
