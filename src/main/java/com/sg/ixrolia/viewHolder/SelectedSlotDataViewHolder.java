/*
 * Drives the header of an expandable group of selected slots. The expandable parent holder it
 * extends calls setExpanded to apply a state directly and onExpansionToggled when the user toggles
 * it. setExpanded flips the arrow and swaps every header color between white on red and accent on
 * white. onExpansionToggled plays a short rotation on the arrow. Both overrides call the parent
 * first, so its expansion handling still runs.
 */
package com.sg.ixrolia.viewHolder;

import android.content.Context;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sg.ixrolia.R;
import com.sg.ixrolia.utils.ParentViewHolder;

public class SelectedSlotDataViewHolder extends ParentViewHolder {

    /**
     * Captured from the item view in the constructor and used to resolve the colors and drawables
     * that setExpanded applies.
     */
    private Context mContext;

    public ImageView mArrowExpandImageView, imgRemove;

    public RelativeLayout rlHeader;

    public TextView tvSelectedSlotInfo, tvCountSelection;

    /**
     * Rotation angles in degrees: 0 points the arrow in its drawn direction and 180 turns it over.
     */
    private static final float INITIAL_POSITION = 0.0f;

    private static final float ROTATED_POSITION = 180f;

    public SelectedSlotDataViewHolder(View itemView) {
        super(itemView);
        mArrowExpandImageView = itemView.findViewById(R.id.img_down_arrow);
        imgRemove = itemView.findViewById(R.id.img_remove);
        rlHeader = itemView.findViewById(R.id.rl_header);
        tvSelectedSlotInfo = itemView.findViewById(R.id.txt_selected_slot_info);
        tvCountSelection = itemView.findViewById(R.id.text_count_selection);
        mContext = itemView.getContext();
    }

    /**
     * Sets the state at once, with no animation, so a recycled holder shows the right look for its
     * group.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // Expanded: arrow turned to 180 degrees and tinted white, along with the remove icon and
        // info text, on the red top-rounded header; the count badge gets white text inside a
        // white-stroked oval.
        if (expanded) {
            mArrowExpandImageView.setRotation(ROTATED_POSITION);
            mArrowExpandImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            imgRemove.setColorFilter(ContextCompat.getColor(mContext, R.color.white));
            tvSelectedSlotInfo.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            rlHeader.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_top_round_bg));
            tvCountSelection.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvCountSelection.setBackground(ContextCompat.getDrawable(mContext, R.drawable.oval_bg_white_stroke));
        } else {
            mArrowExpandImageView.setRotation(INITIAL_POSITION);
            mArrowExpandImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
            imgRemove.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
            tvSelectedSlotInfo.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            rlHeader.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_top_round_bg));
            tvCountSelection.setTextColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            tvCountSelection.setBackground(ContextCompat.getDrawable(mContext, R.drawable.oval_bg_red_stroke));
        }
    }

    /**
     * The parent runs its own toggle handling first, and the arrow animation is then played on
     * top.
     */
    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);
        RotateAnimation rotateAnimation;
        // Both branches end at 0 degrees, relative to the arrow's current rotation: expanded
        // sweeps from 180 to 0 and collapsed from -180 to 0. The two 0.5 RELATIVE_TO_SELF pairs
        // put the pivot at the arrow's center.
        if (expanded) {
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        }
        // The sweep takes 200 ms. fill-after holds the last frame once the animation stops, so the
        // arrow does not jump back to its start pose.
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        mArrowExpandImageView.startAnimation(rotateAnimation);
    }
}
