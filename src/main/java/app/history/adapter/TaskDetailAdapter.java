/*
 * Shows one history task's evaluated items as a list with a header row on top, in one of several
 * looks chosen by displayType. getItemViewType turns displayType and position into a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills each item row's
 * order and score and wires its taps to open the comparison screen or the image evaluation screen.
 * Row positions are shifted by one against items, because position 0 is always the header, so
 * every method that reads items subtracts one. Score labels come from getScoreText, which reads
 * the item's result on the scale of the current board kind.
 */
package app.history.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.evaluation.model.EvaluationData;
import app.evaluation.bean.HistoryRecord;
import app.evaluation.bean.TaskInfo;
import app.history.holder.ImageHeaderHolder;
import app.history.holder.ImageItemHolder;
import app.history.holder.MultiVideoHeaderHolder;
import app.history.holder.MultiVideoItemHolder;
import app.history.holder.SingleVideoHeaderHolder;
import app.history.holder.SingleVideoItemHolder;

import com.baidu.lingjing.app.CompareVideoActivity;
import com.baidu.lingjing.app.R;
import com.baidu.lingjing.app.image.ImageEvaluationActivity;

import java.util.List;

public class TaskDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Board kinds that displayType may hold. VIDEO_BOARD shares the multi-video layouts but has
     * its own score scale in getScoreText; IMAGE_BOARD and any other value get the image layouts.
     */
    private static final int MULTI_VIDEO_BOARD = 1;
    private static final int SINGLE_VIDEO_BOARD = 2;
    private static final int VIDEO_BOARD = 3;
    private static final int IMAGE_BOARD = 4;

    /**
     * View types returned by getItemViewType and read back in onCreateViewHolder; they are
     * numbered separately from the board kinds above, though the values overlap.
     */
    private static final int VIEW_TYPE_MULTI_VIDEO_HEADER = 0;
    private static final int VIEW_TYPE_MULTI_VIDEO_ITEM = 1;
    private static final int VIEW_TYPE_SINGLE_VIDEO_HEADER = 2;
    private static final int VIEW_TYPE_SINGLE_VIDEO_ITEM = 3;
    private static final int VIEW_TYPE_IMAGE_HEADER = 4;
    private static final int VIEW_TYPE_IMAGE_ITEM = 5;

    public Context context;
    public int displayType;
    public List<TaskInfo> items;
    /**
     * The constructor sets neither record nor videoRatio, and nothing in this class assigns them.
     * Until record is set every score label is empty, and until videoRatio is set the comparison
     * screen gets a null video_ratio extra.
     */
    public HistoryRecord record;
    public String videoRatio;

    public TaskDetailAdapter(Context context, List<TaskInfo> items, int displayType) {
        this.context = context;
        this.displayType = displayType;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty items list still shows the header alone; with
        // three items the list has four rows.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header for each board kind, and every other position is an item row of
        // the same kind. Example: displayType VIDEO_BOARD at position 2 gives
        // VIEW_TYPE_MULTI_VIDEO_ITEM.
        if (displayType == MULTI_VIDEO_BOARD || displayType == VIDEO_BOARD) {
            if (position == 0) {
                return VIEW_TYPE_MULTI_VIDEO_HEADER;
            } else {
                return VIEW_TYPE_MULTI_VIDEO_ITEM;
            }
        } else if (displayType == SINGLE_VIDEO_BOARD) {
            if (position == 0) {
                return VIEW_TYPE_SINGLE_VIDEO_HEADER;
            } else {
                return VIEW_TYPE_SINGLE_VIDEO_ITEM;
            }
        } else {
            // IMAGE_BOARD and any unrecognised displayType land here and use the image layouts.
            if (position == 0) {
                return VIEW_TYPE_IMAGE_HEADER;
            } else {
                return VIEW_TYPE_IMAGE_ITEM;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders match none of these branches and get nothing bound. Item rows read items
        // at position - 1, so position 1 shows the first item.
        if (holder instanceof MultiVideoItemHolder) {
            MultiVideoItemHolder itemHolder = (MultiVideoItemHolder) holder;
            // The order label is the item's videoId plus one, e.g. videoId 0 shows "1".
            itemHolder.orderText.setText(String.valueOf(items.get(position - 1).videoId + 1));
            itemHolder.scoreText.setText(getScoreText(position));

            // The item is captured in a final local so each listener keeps the item of the row it
            // was bound to; when a holder is recycled, the next bind sets fresh listeners that
            // replace the old ones.
            final TaskInfo task = items.get(position - 1);
            // Both buttons open the same comparison screen with the same extras. They differ only
            // in the video passed: A here, B below.
            itemHolder.contrastButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null) {
                        EvaluationData data = new EvaluationData();
                        data.videoUrlA = task.videoUrlA;
                        Bundle extras = new Bundle();
                        extras.putString("video_ratio", videoRatio);
                        CompareVideoActivity.start(context, data, extras, true);
                    }
                }
            });
            itemHolder.testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null) {
                        EvaluationData data = new EvaluationData();
                        data.videoUrlA = task.videoUrlB;
                        Bundle extras = new Bundle();
                        extras.putString("video_ratio", videoRatio);
                        CompareVideoActivity.start(context, data, extras, true);
                    }
                }
            });
        } else if (holder instanceof SingleVideoItemHolder) {
            SingleVideoItemHolder itemHolder = (SingleVideoItemHolder) holder;
            // Same order and score binding as the multi-video row.
            itemHolder.orderText.setText(String.valueOf(items.get(position - 1).videoId + 1));
            itemHolder.scoreText.setText(getScoreText(position));

            final TaskInfo task = items.get(position - 1);
            // Opens the comparison screen with video A and the same video_ratio extra as the
            // multi-video contrast button.
            itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null) {
                        EvaluationData data = new EvaluationData();
                        data.videoUrlA = task.videoUrlA;
                        Bundle extras = new Bundle();
                        extras.putString("video_ratio", videoRatio);
                        CompareVideoActivity.start(context, data, extras, true);
                    }
                }
            });
        } else if (holder instanceof ImageItemHolder) {
            ImageItemHolder itemHolder = (ImageItemHolder) holder;
            itemHolder.orderText.setText(String.valueOf(items.get(position - 1).videoId + 1));
            itemHolder.scoreText.setText(getScoreText(position));

            final TaskInfo task = items.get(position - 1);
            itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task != null) {
                        EvaluationData data = new EvaluationData();
                        data.videoUrlA = task.videoUrlA;
                        // Image rows open the image evaluation screen instead, with an empty
                        // extras bundle, so no video_ratio is passed; the item's video A URL still
                        // goes in videoUrlA.
                        ImageEvaluationActivity.Launcher.start(context, data, new Bundle(), true);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        // Each view type inflates its own layout without attaching it to the parent, since
        // RecyclerView attaches the view itself. The final else covers VIEW_TYPE_SINGLE_VIDEO_ITEM
        // and any other value.
        if (i == VIEW_TYPE_MULTI_VIDEO_HEADER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_history_detail_multi_video_header, viewGroup, false);
            return new MultiVideoHeaderHolder(view);
        } else if (i == VIEW_TYPE_MULTI_VIDEO_ITEM) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_history_detail_item_multi_video, viewGroup, false);
            return new MultiVideoItemHolder(view);
        } else if (i == VIEW_TYPE_IMAGE_HEADER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_history_detail_image_header, viewGroup, false);
            return new ImageHeaderHolder(view);
        } else if (i == VIEW_TYPE_IMAGE_ITEM) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_history_detail_item_image, viewGroup, false);
            return new ImageItemHolder(view);
        } else if (i == VIEW_TYPE_SINGLE_VIDEO_HEADER) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_history_detail_single_video_header, viewGroup, false);
            return new SingleVideoHeaderHolder(view);
        } else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_history_detail_item_single_video, viewGroup, false);
            return new SingleVideoItemHolder(view);
        }
    }

    /**
     * Maps the item's result to a label for the current board kind. Returns "" when record is null
     * or the result falls outside that board's scale. An unknown displayType gives the invalid
     * label instead.
     */
    public final String getScoreText(int position) {
        // Only whether record is set is checked here; the result itself comes from the item at
        // position - 1, so position must be 1 or more.
        if (record == null) {
            return "";
        }
        int result = items.get(position - 1).result;
        String score = "";
        // Each board kind reads result on its own scale. Example: result 0 on SINGLE_VIDEO_BOARD
        // gives the resource-error label, while result 0 on MULTI_VIDEO_BOARD matches no case and
        // stays "".
        switch (displayType) {
            case VIDEO_BOARD: {
                // Results 1 through 5 pick the same, not obvious, slight poor, relatively poor and
                // very bad labels, in that order.
                switch (result) {
                    case 1:
                        score = context.getString(R.string.multi_video_score_same);
                        break;
                    case 2:
                        score = context.getString(R.string.multi_video_score_not_obvious_same);
                        break;
                    case 3:
                        score = context.getString(R.string.multi_video_score_slight_poor);
                        break;
                    case 4:
                        score = context.getString(R.string.multi_video_score_relatively_poor);
                        break;
                    case 5:
                        score = context.getString(R.string.multi_video_score_very_bad);
                        break;
                }
                break;
            }
            case MULTI_VIDEO_BOARD: {
                // Here 1 is poor and 2 very poor, then 3 to 5 run from normal to excellent.
                switch (result) {
                    case 1:
                        score = context.getString(R.string.multi_video_score_poor);
                        break;
                    case 2:
                        score = context.getString(R.string.multi_video_score_very_poor);
                        break;
                    case 3:
                        score = context.getString(R.string.multi_video_score_normal);
                        break;
                    case 4:
                        score = context.getString(R.string.multi_video_score_good);
                        break;
                    case 5:
                        score = context.getString(R.string.multi_video_score_excellent);
                        break;
                }
                break;
            }
            // Single video and image boards share one scale, the only one that also accepts 0, for
            // a resource error.
            case SINGLE_VIDEO_BOARD:
            case IMAGE_BOARD: {
                switch (result) {
                    case 0:
                        score = context.getString(R.string.single_video_score_resource_error);
                        break;
                    case 1:
                        score = context.getString(R.string.single_video_score_very_poor);
                        break;
                    case 2:
                        score = context.getString(R.string.single_video_score_poor);
                        break;
                    case 3:
                        score = context.getString(R.string.single_video_score_normal);
                        break;
                    case 4:
                        score = context.getString(R.string.single_video_score_good);
                        break;
                    case 5:
                        score = context.getString(R.string.single_video_score_excellent);
                        break;
                }
                break;
            }
            // Reached for an unknown displayType, which still gets image rows from
            // getItemViewType.
            default: {
                score = context.getString(R.string.invalid);
            }
        }
        return score;
    }

}
