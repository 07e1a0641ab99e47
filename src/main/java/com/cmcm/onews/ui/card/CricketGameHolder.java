/*
 * Holds the views of a cricket match card and binds them from a CricketGameCard. bind asks the
 * card for its best cell, then shows either the cell image or the wide image depending on the
 * cell's type. It adjusts the team image margins through the card, loads up to two team images,
 * and lets the card finish the team tabs. isReady waits on all four image views.
 */
package com.cmcm.onews.ui.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView.RequestListener;
import com.cmcm.onews.bitmapcache.AsyncImageView;
import com.cmcm.onews.model.BaseViewHolder;
import com.cmcm.onews.model.cricket.CellImage;
import com.cmcm.onews.model.cricket.NewsCell;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.ONewsCricketGameView;

public class CricketGameHolder extends BaseViewHolder {


    /**
     * The two team images, the wide image used for type 3 cells, and the image used for other cell
     * types.
     */
    AsyncImageView imageA, imageB, wideImage, cellImage;
    /**
     * Also paused and resumed by CricketGameCard.onHide and onShow.
     */
    ONewsCricketGameView gameView;
    LinearLayout scoreLayout;
    ImageView badgeIcon;
    RelativeLayout leftTab;
    TextView leftTabText;
    View divider;
    RelativeLayout rightTab;
    TextView rightTabText;
    LinearLayout footer;

    public CricketGameHolder(View row) {
        super(row);
        imageA = (AsyncImageView) row.findViewById(R.id.dy);
        imageB = (AsyncImageView) row.findViewById(R.id.dA);
        wideImage = (AsyncImageView) row.findViewById(R.id.dx);
        cellImage = (AsyncImageView) row.findViewById(R.id.dz);
        gameView = (ONewsCricketGameView) row.findViewById(R.id.dB);
        scoreLayout = (LinearLayout) row.findViewById(R.id.dr);
        badgeIcon = (ImageView) row.findViewById(R.id.dE);
        leftTab = (RelativeLayout) row.findViewById(R.id.ds);
        leftTabText = (TextView) row.findViewById(R.id.dt);
        divider = row.findViewById(R.id.dw);
        rightTab = (RelativeLayout) row.findViewById(R.id.du);
        rightTabText = (TextView) row.findViewById(R.id.dv);
        footer = (LinearLayout) row.findViewById(R.id.dF);


    }

    @Override
    public boolean isReady() {
        // Ready only when all four image views report ready, including any that are hidden for the
        // current cell type.
        return isImageReady(imageA) && isImageReady(imageB) && isImageReady(wideImage) && isImageReady(cellImage);
    }

    @Override
    public void bind(CardData card, boolean loadImage, boolean isFirst, boolean isLast, boolean isSelected, boolean isDetail, RequestListener listener) {
        // card must be a CricketGameCard or the cast throws.
        CricketGameCard cricketGame = (CricketGameCard) card;
        // May be null. In that case only the game view, the default team images and the team tabs
        // are updated, and the other views keep their earlier state.
        NewsCell cell = cricketGame.getBestCell();
        gameView.setCell(cell);
        imageA.setDefaultImageResId(R.drawable.O);
        imageB.setDefaultImageResId(R.drawable.O);
        if (cell != null) {
            if (3 != cell.getType()) {
                cellImage.setVisibility(View.VISIBLE);
                wideImage.setVisibility(View.GONE);
                // Type 2 loads the cell's image URL and type 1 its cover URL; any other type shows
                // the cell image view without loading anything into it.
                if (2 == cell.getType()) {
                    cellImage.loadImage(cell.getImageUrl(), listener);
                } else if (1 == cell.getType()) {
                    cellImage.loadImage(cell.getCoverUrl(), listener);
                }
                // false selects the 75dp team image margin; the wide image branch below passes
                // true for 100dp.
                cricketGame.updateLayout(false, this);
            } else {
                cellImage.setVisibility(View.GONE);
                wideImage.loadImage(cell.getWideImageUrl(), listener);
                wideImage.setVisibility(View.VISIBLE);
                cricketGame.updateLayout(true, this);
            }

            // The badge and footer are shown only for type 2 cells.
            if (2 == cell.getType()) {
                badgeIcon.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
            } else {
                badgeIcon.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
            }

            if (cell.getImages() != null) {
                // Only the first two images are used, index 0 into imageA and index 1 into imageB,
                // with no request listener; extra entries are skipped.
                for (int i = 0; i < cell.getImages().size(); i++) {
                    CellImage image = (CellImage) (cell.getImages()).get(i);
                    if (i == 0) {
                        imageA.loadImage(image.getUrl(), null);
                    } else if (i == 1) {
                        imageB.loadImage(image.getUrl(), null);
                    }
                }
            }
        }
        // Runs whether or not a cell was found, so the team tabs always reflect the current news
        // item.
        cricketGame.bindSubCards(this);
    }
}
