/*
 * Shows a discipline's videos as list rows, each drawing its title, its download state and its
 * playback state from fields held here. The caller supplies videos through setVideos or add, and
 * the queue of pending download ids through setVideosQueuedForDownload. Clicks on a row or its
 * more button go to the IModuleUI listener. The playing index, the previous playing index, the
 * download queue and each video's downloadProgress and localPath are read on every bind. Mutator
 * methods change this state and then call notifyItemChanged so only the affected rows are rebound.
 */
package br.com.cyrerex.vod.contentManagement.boundary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.cyrerex.vod.R;
import br.com.cyrerex.vod.contentManagement.boundary.IModuleUI;
import br.com.cyrerex.vod.contentManagement.entity.DisciplineChimera;
import br.com.cyrerex.vod.contentManagement.entity.VideoChimera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleUIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * The only view type; getItemViewType returns -1 for a position outside the list.
	 */
	public static final int VIDEO = 0;

	/**
	 * -1 means no row is playing; onClickVideo sets it, and the row at this index gets the
	 * highlighted background and the play, pause or loading indicator.
	 */
	private int videoPlayingPosition = -1;
	/**
	 * Index that was playing before the current one, kept so onClickVideo can redraw it and the
	 * row above it on the next change.
	 */
	private int videoPlayingBeforePosition = -1;
	private ArrayList<VideoChimera> videos;
	private Context context;
	private DisciplineChimera discipline;
	private IModuleUI onVideoClickListener;
	/**
	 * Ids of videos waiting to download; starts empty, is replaced by setVideosQueuedForDownload
	 * and loses entries in removeVideo.
	 */
	private ArrayList<String> videosQueuedForDownload;

	public ModuleUIRecyclerViewAdapter(Context context, IModuleUI onVideoClickListener, DisciplineChimera discipline) {
		super();
		this.context = context;
		this.discipline = discipline;
		this.onVideoClickListener = onVideoClickListener;

		videosQueuedForDownload = new ArrayList<>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;

		// Both branches inflate the same row and holder, so a view type of -1 still gets a usable
		// holder.
		switch (viewType) {
			case VIDEO:
				View video = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.module_ui_row, parent, false);
				vh = new ViewHolderVideo(video);

				break;
			default:
				View other = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.module_ui_row, parent, false);

				vh = new ViewHolderVideo(other);
				break;
		}

		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		// The typeface is loaded from assets on every bind.
		Typeface circularStdBook = Typeface.createFromAsset(context.getAssets(), "fonts/CircularStd-Book.otf");

		// Uses the discipline's dark text colour, or black when it is null; Color.parseColor
		// throws IllegalArgumentException on a string it cannot parse.
		int fontColor = Color.parseColor(discipline.getMobileMenuDarkTextColor() != null ? discipline.getMobileMenuDarkTextColor() : "#000000");;

		// Only VIDEO is handled, so a row of type -1 is bound to nothing.
		switch (getItemViewType(position)) {
			case VIDEO:
				final VideoChimera video = videos.get(position);
				ViewHolderVideo viewHolderVideo = (ViewHolderVideo) holder;

				viewHolderVideo.download_status_tv.setTypeface(circularStdBook);
				viewHolderVideo.title.setTypeface(circularStdBook);

				int grey_separator_line;

				// getColor(int, Theme) exists from API 23; older devices use the one-argument
				// form.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
					grey_separator_line = this.context.getResources().getColor(R.color.grey_separator_line, null);
				else
					grey_separator_line = this.context.getResources().getColor(R.color.grey_separator_line);

				viewHolderVideo.separator_line.setBackgroundColor(grey_separator_line);
				viewHolderVideo.separator_line_not_playing.setBackgroundColor(grey_separator_line);

				int black_video_title;

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
					black_video_title = this.context.getResources().getColor(R.color.black_video_title, null);
				else
					black_video_title = this.context.getResources().getColor(R.color.black_video_title);

				viewHolderVideo.title.setText(video.getName());
				viewHolderVideo.title.setTextColor(black_video_title);

				int more_on_video_color;

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
					more_on_video_color = this.context.getResources().getColor(R.color.more_on_video_color, null);
				else
					more_on_video_color = this.context.getResources().getColor(R.color.more_on_video_color);

				viewHolderVideo.more_on_video.getDrawable().setColorFilter(more_on_video_color, PorterDuff.Mode.SRC_ATOP);

				// The listeners capture this bind's position and video; notifyItemChanged rebinds
				// the row, which replaces them with current values.
				viewHolderVideo.more_on_video.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickMoreOnVideo(position, video);
					}
				});

				viewHolderVideo.background.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickVideo(position, video);
					}
				});

				viewHolderVideo.progressBar.getProgressDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
				viewHolderVideo.progress_bar_download_video.getProgressDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);

                // A non-null localPath wins over any downloadProgress value, so a downloaded video
                // always shows the downloaded text and icon.
                if(video.getLocalPath() != null) {
                    viewHolderVideo.download_video.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
                    viewHolderVideo.download_video.setVisibility(View.VISIBLE);
                    viewHolderVideo.download_status_tv.setText(this.context.getString(R.string.downloaded));
                    viewHolderVideo.download_status_tv.setTextColor(fontColor);
                    viewHolderVideo.download_status_tv.setVisibility(View.VISIBLE);
                    viewHolderVideo.progress_bar_download_video.setVisibility(View.GONE);
                }else{
					// Progress 0 shows "waiting" only when the id is queued and hides all download
					// views otherwise; 1 also shows "waiting"; any value above 1 shows the bar; a
					// negative value hides everything.
					if (video.getDownloadProgress() == 0) {
						if(videosQueuedForDownload.contains(video.get_id())) {
							viewHolderVideo.progress_bar_download_video.setVisibility(View.VISIBLE);
							viewHolderVideo.download_video.setVisibility(View.GONE);
							viewHolderVideo.download_status_tv.setText(this.context.getString(R.string.waiting));
							viewHolderVideo.download_status_tv.setVisibility(View.VISIBLE);
							viewHolderVideo.download_status_tv.setTextColor(more_on_video_color);
						}else{
							viewHolderVideo.progress_bar_download_video.setVisibility(View.GONE);
							viewHolderVideo.download_video.setVisibility(View.GONE);
							viewHolderVideo.download_status_tv.setVisibility(View.GONE);
						}
					}else if (video.getDownloadProgress() == 1) {
						viewHolderVideo.progress_bar_download_video.setVisibility(View.VISIBLE);
						viewHolderVideo.download_video.setVisibility(View.GONE);
						viewHolderVideo.download_status_tv.setText(this.context.getString(R.string.waiting));
						viewHolderVideo.download_status_tv.setVisibility(View.VISIBLE);
						viewHolderVideo.download_status_tv.setTextColor(more_on_video_color);
					} else if (video.getDownloadProgress() > 1) {
						viewHolderVideo.progress_bar_download_video.setProgress(video.getDownloadProgress());
						viewHolderVideo.progress_bar_download_video.setVisibility(View.VISIBLE);
						viewHolderVideo.download_status_tv.setText(this.context.getString(R.string.downloading));
						viewHolderVideo.download_status_tv.setTextColor(more_on_video_color);
						viewHolderVideo.download_status_tv.setVisibility(View.VISIBLE);
						viewHolderVideo.download_video.setVisibility(View.GONE);
					} else {
						viewHolderVideo.progress_bar_download_video.setVisibility(View.GONE);
						viewHolderVideo.download_video.setVisibility(View.GONE);
						viewHolderVideo.download_status_tv.setVisibility(View.GONE);
					}
                }

				// Cases are tried in order: playing row, row just above it, last row, any other
				// row. With 5 rows and row 3 playing, row 3 is highlighted, rows 2 and 3 show
				// separator_line, row 4 shows no separator and rows 0 and 1 show
				// separator_line_not_playing. With nothing playing (-1), no position matches the
				// first two cases.
				if(position == videoPlayingPosition) {
					viewHolderVideo.separator_line.setVisibility(View.VISIBLE);
					viewHolderVideo.separator_line_not_playing.setVisibility(View.GONE);

					int profile_avatar_background;

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
						profile_avatar_background = this.context.getResources().getColor(R.color.profile_avatar_background, null);
					else
						profile_avatar_background = this.context.getResources().getColor(R.color.profile_avatar_background);

					viewHolderVideo.background.setBackgroundColor(profile_avatar_background);

					// With a listener, the icon is pause while it reports playing and play
					// otherwise; the spinner replaces the icon while shouldShowVideoPlayStatus is
					// false, and always when there is no listener.
					if(onVideoClickListener != null) {
						if(onVideoClickListener.videoIsPlaying())
							viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_pause_black_24dp);
						else
							viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);

						if(onVideoClickListener.shouldShowVideoPlayStatus()) {
							viewHolderVideo.video_progress_status_iv.setVisibility(View.VISIBLE);
							viewHolderVideo.video_loading_progress_bar.setVisibility(View.GONE);
						}else {
							viewHolderVideo.video_progress_status_iv.setVisibility(View.INVISIBLE);
							viewHolderVideo.video_loading_progress_bar.setVisibility(View.VISIBLE);
						}
					}else{
						viewHolderVideo.video_progress_status_iv.setVisibility(View.INVISIBLE);
						viewHolderVideo.video_loading_progress_bar.setVisibility(View.VISIBLE);
					}

					viewHolderVideo.video_loading_progress_bar.getIndeterminateDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
					viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);

					// The playing row never shows the watched check mark, only the percentage or
					// 0.
					if(video.getProgress() != null) {

						viewHolderVideo.progressBar.setProgress(video.getProgress().getProgressPercentage());
					}else{
						viewHolderVideo.progressBar.setProgress(0);
					}
				}else if(position == (videoPlayingPosition - 1)){
					viewHolderVideo.separator_line.setVisibility(View.VISIBLE);
					viewHolderVideo.separator_line_not_playing.setVisibility(View.GONE);
					viewHolderVideo.background.setBackgroundColor(Color.WHITE);
					viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
					viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
					viewHolderVideo.video_progress_status_iv.setVisibility(View.VISIBLE);
					viewHolderVideo.video_loading_progress_bar.setVisibility(View.GONE);

					if(video.getProgress() != null) {
						// A watched video shows a full bar and the check icon in place of the play
						// icon.
						if(video.getProgress().getWatched()){
							viewHolderVideo.progressBar.setProgress(100);
							viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
							viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
						}else
							viewHolderVideo.progressBar.setProgress(video.getProgress().getProgressPercentage());
					}else{
						viewHolderVideo.progressBar.setProgress(0);
					}
				}else if(position == videos.size() - 1){
					viewHolderVideo.separator_line.setVisibility(View.GONE);
					viewHolderVideo.separator_line_not_playing.setVisibility(View.GONE);
					viewHolderVideo.background.setBackgroundColor(Color.WHITE);
					viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
					viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
					viewHolderVideo.video_progress_status_iv.setVisibility(View.VISIBLE);
					viewHolderVideo.video_loading_progress_bar.setVisibility(View.GONE);

					if(video.getProgress() != null) {
						if(video.getProgress().getWatched()){
							viewHolderVideo.progressBar.setProgress(100);
							viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
							viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
						}else {
							viewHolderVideo.progressBar.setProgress(video.getProgress().getProgressPercentage());
						}
					}else{
						viewHolderVideo.progressBar.setProgress(0);
					}
				}else{
					viewHolderVideo.separator_line.setVisibility(View.GONE);
					viewHolderVideo.separator_line_not_playing.setVisibility(View.VISIBLE);
					viewHolderVideo.background.setBackgroundColor(Color.WHITE);
					viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_play_arrow_black_24dp);
					viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
					viewHolderVideo.video_progress_status_iv.setVisibility(View.VISIBLE);
					viewHolderVideo.video_loading_progress_bar.setVisibility(View.GONE);

					if(video.getProgress() != null) {
						if(video.getProgress().getWatched()){
							viewHolderVideo.progressBar.setProgress(100);
							viewHolderVideo.video_progress_status_iv.setImageResource(R.mipmap.ic_check_black_24dp);
							viewHolderVideo.video_progress_status_iv.getDrawable().setColorFilter(fontColor, android.graphics.PorterDuff.Mode.SRC_ATOP);
						}else
							viewHolderVideo.progressBar.setProgress(video.getProgress().getProgressPercentage());
					}else{
						viewHolderVideo.progressBar.setProgress(0);
					}
				}

				break;
		}
	}

	/**
	 * Removes the first queue entry equal to videoId, then sets the first matching video's
	 * downloadProgress to 0 and redraws it. Being no longer queued with progress 0, the row hides
	 * its download views unless localPath is set.
	 */
	public void removeVideo(String videoId){
		if(videosQueuedForDownload != null && videosQueuedForDownload.size() > 0){
			for(Iterator<String> i = videosQueuedForDownload.iterator(); i.hasNext(); ) {
				String queuedVideoId = i.next();
				if(queuedVideoId.equals(videoId)) {
					i.remove();
					break;
				}
			}
		}

		if(this.videos != null && this.videos.size() > 0){
			for(int i = 0; i < this.videos.size(); i++){
				VideoChimera vd = this.videos.get(i);
				if(vd.get_id().equals(videoId)) {
					vd.setDownloadProgress(0);
					this.notifyItemChanged(i);
					break;
				}
			}
		}
	}

	/**
	 * Acts only when the new list is non-null and differs element by element, in order, from the
	 * current one; a null argument does nothing. Every id in the old or new list is redrawn, so
	 * ids joining or leaving the queue switch between "waiting" and hidden. Example: old [a, b],
	 * new [b, c] redraws a, b and c. The passed list itself is stored, not copied.
	 */
	public void setVideosQueuedForDownload(ArrayList<String> videosQueuedForDownload){
		if((this.videosQueuedForDownload ==  null && videosQueuedForDownload != null)
				|| (this.videosQueuedForDownload !=  null && videosQueuedForDownload != null && !this.videosQueuedForDownload.equals(videosQueuedForDownload)) ) {
			// Used as a set to drop duplicate ids; the value is never read.
			final HashMap<String, String> videosThatChangedState = new HashMap<>();
			final String VIDEO_CHANGED_STATE = "VIDEO_CHANGED_STATE";

			if(this.videosQueuedForDownload != null && this.videosQueuedForDownload.size() > 0){
				for(String videoId: this.videosQueuedForDownload)
					videosThatChangedState.put(videoId, VIDEO_CHANGED_STATE);
			}

			if(videosQueuedForDownload != null && videosQueuedForDownload.size() > 0){
				for(String videoId: videosQueuedForDownload)
					videosThatChangedState.put(videoId, VIDEO_CHANGED_STATE);
			}


				// Stored before the notifications so the rebound rows see the new queue.
				this.videosQueuedForDownload = videosQueuedForDownload;

				for (Map.Entry<String, String> entry : videosThatChangedState.entrySet())
					notifyVideoChanged(entry.getKey());



		}
	}

	/**
	 * Matches ids ignoring case and redraws only the first matching row; removeVideo compares
	 * case-sensitively.
	 */
	private void notifyVideoChanged(String videoId){
		if(this.videos != null && this.videos.size() > 0){
			for(int i = 0; i < this.videos.size(); i++){
				VideoChimera video = this.videos.get(i);
				if(video != null && videoId.equalsIgnoreCase(video.get_id())) {
					this.notifyItemChanged(i);
					break;
				}
			}

		}
	}

	/**
	 * Only forwards to the listener; no adapter state changes.
	 */
	private void onClickMoreOnVideo(final int position, final VideoChimera video) {
		if (onVideoClickListener != null)
			onVideoClickListener.moreOnVideo(position, video);
	}

	/**
	 * The listener is told first. For a new row the order is: redraw the older previous row, shift
	 * positions, redraw the new and previous rows and the rows just above them. Example: playing 3,
	 * click 5 gives before=3, playing=5, and rows 5, 4, 3 and 2 redrawn. Clicking the playing row
	 * toggles pause and resume instead.
	 */
	public void onClickVideo(int position, final VideoChimera video) {
		if (onVideoClickListener != null)
			onVideoClickListener.playVideo(position, video);

		// A new position runs the redraw sequence described above; the last clause toggles pause
		// and resume for the playing row.
		if(position != videoPlayingPosition) {
			if(videoPlayingBeforePosition != -1)
				notifyItemChanged(videoPlayingBeforePosition);

			videoPlayingBeforePosition = videoPlayingPosition;
			videoPlayingPosition = position;
			notifyItemChanged(position);
			if(position > 0)
				notifyItemChanged(position - 1);

			if(videoPlayingBeforePosition != -1)
				notifyItemChanged(videoPlayingBeforePosition);
			if(videoPlayingBeforePosition > 0)
				notifyItemChanged(videoPlayingBeforePosition - 1);
		}
		else{
			// The row is redrawn so its icon follows videoIsPlaying after the toggle.
			if(onVideoClickListener != null)
				onVideoClickListener.doPauseResume();

			notifyItemChanged(position);
		}
	}

	@Override
	public int getItemCount() {
		// 0 until setVideos or add supplies a list.
		return videos != null? videos.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// -1 marks a position with no video behind it.
		int itemViewType = -1;

		if(videos != null && videos.size() > 0 && position < videos.size()) {
			itemViewType = VIDEO;
		}

		return itemViewType;
	}

	/**
	 * Creates the list on first use; no notify method is called, so the caller must refresh the
	 * view.
	 */
	public void add(VideoChimera video){
		if(videos == null)
			videos = new ArrayList<>();

		videos.add(video);
	}

	public int getVideoPlayingPosition(){
		return videoPlayingPosition;
	}

	/**
	 * Returns the internal list itself, so changes through it bypass row notifications.
	 */
	public ArrayList<VideoChimera> getVideos() {
		return videos;
	}

	/**
	 * Replaces the list without notifying; the caller must refresh the view.
	 */
	public void setVideos(ArrayList<VideoChimera> videos) {
		this.videos = videos;
	}

	/**
	 * Reads the index last set by onClickVideo; returns null only when no list is set.
	 */
	public VideoChimera getVideoPlaying(){
		return videos != null? videos.get(videoPlayingPosition) : null ;
	}

	/**
	 * Acts only when the index is in range and the video there has the given id, ignoring case. An
	 * unchanged progress returns early, so repeated reports cause no redraw. Example: index 2, id
	 * "x", progress 40 stores 40 and redraws row 2 with the bar.
	 */
	public void refreshUIDownloadProgress(final int videoPosition, final Integer progress,
											final String videoId){
		if(this.videos != null && this.videos.size() > videoPosition) {
			VideoChimera video = this.videos.get(videoPosition);
			if(video != null && videoId.equalsIgnoreCase(video.get_id())) {
				if (progress.equals(video.getDownloadProgress()))
					return;

				video.setDownloadProgress(progress);

				this.notifyItemChanged(videoPosition);
			}
		}
	}

	/**
	 * Setting localPath makes the bind show the downloaded state whatever the progress; the id is
	 * left in the download queue.
	 */
	public void updateDownloadedVideoInMemoryAndRefreshUI(int videoPosition, String downloadedFileName){
        if(this.videos != null && this.videos.size() > videoPosition){
            VideoChimera video = this.videos.get(videoPosition);
            if(video != null){
                video.setLocalPath(downloadedFileName);
                this.notifyItemChanged(videoPosition);
            }
        }
    }

	/**
	 * Clearing both fields sends the row to the progress-0 case: "waiting" if the id is still
	 * queued, hidden otherwise.
	 */
	public void updateDeletedVideoInMemoryAndRefreshUI(int videoPosition){
		if(this.videos != null && this.videos.size() > videoPosition){
			VideoChimera video = this.videos.get(videoPosition);
			if(video != null){
				video.setLocalPath(null);
				video.setDownloadProgress(0);
				this.notifyItemChanged(videoPosition);
			}
		}
	}

	public void setOnVideoClickListener(IModuleUI onVideoClickListener) {
		this.onVideoClickListener = onVideoClickListener;
	}

	/**
	 * Looks up each row's child views once when the row is inflated, so binds reuse them.
	 */
	public static class ViewHolderVideo extends RecyclerView.ViewHolder{
		public View row;
		public RelativeLayout background;
		public ProgressBar progressBar;
		public ImageView video_progress_status_iv;
		public TextView title;
		public ImageView more_on_video;
		public ImageView download_video;
		public ProgressBar progress_bar_download_video;
		public TextView download_status_tv;
		public View separator_line;
		public View separator_line_not_playing;
		public ProgressBar video_loading_progress_bar;

		public ViewHolderVideo(View row) {
			super(row);
			this.row = row;
			this.background = (RelativeLayout) row.findViewById(R.id.background);
			this.progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
			this.video_progress_status_iv = (ImageView) row.findViewById(R.id.video_progress_status_iv);
			this.title = (TextView) row.findViewById(R.id.title);
			this.more_on_video = (ImageView) row.findViewById(R.id.more_on_video);
			this.download_video = (ImageView) row.findViewById(R.id.download_video);
			this.progress_bar_download_video = (ProgressBar) row.findViewById(R.id.progress_bar_download_video);
			this.download_status_tv = (TextView) row.findViewById(R.id.download_status_tv);
			this.separator_line = row.findViewById(R.id.separator_line);
			this.separator_line_not_playing = row.findViewById(R.id.separator_line_not_playing);
			this.video_loading_progress_bar = (ProgressBar) row.findViewById(R.id.video_loading_progress_bar);
		}
	}
}
