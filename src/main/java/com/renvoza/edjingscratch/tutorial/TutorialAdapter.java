/*
 * Binds a list of Tutorial entries to card views in a RecyclerView and reports card taps through
 * OnTutorialClickListener. Entries are only appended through addTutorials, which does not notify,
 * so the caller must call notifyDataSetChanged afterwards. Each bind fills three text views and
 * loads the cover URL with Glide into the preview image.
 */
package com.renvoza.edjingscratch.tutorial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.belberio.apps.renvoza.scratch.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder> {

  private Context context;
  private List<Tutorial> tutorials;
  private OnTutorialClickListener listener;

  @Override
  public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.card_tutorial, parent, false);
    return new TutorialViewHolder(view);
  }

  @Override
  public void onBindViewHolder(TutorialViewHolder holder, int position) {
    final Tutorial tutorial = tutorials.get(position);

    // The number view shows the title, and the title view shows the description.
    holder.numberText.setText(tutorial.getTitle());
    holder.titleText.setText(tutorial.getDescription());
    holder.durationText.setText(tutorial.getDuration());
    Glide.with(context)
        .load(tutorial.getCover())
        .into(holder.previewImage);

    // A new listener is set on each bind, so a recycled card reports its current tutorial. The
    // listener field is read at click time, so setListener may be called after binding.
    holder.cardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onTutorialClick(tutorial);
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return tutorials.size();
  }

  public TutorialAdapter(Context context) {
    this.context = context;
    this.tutorials = new ArrayList<>();
  }

  public void setListener(OnTutorialClickListener listener) {
    this.listener = listener;
  }

  public void addTutorials(List<Tutorial> tutorials) {
    // Appends and removes nothing: a second call keeps all earlier entries, duplicates included.
    this.tutorials.addAll(tutorials);
  }

  public class TutorialViewHolder extends RecyclerView.ViewHolder {

    private View cardView;
    private TextView titleText;
    private TextView durationText;
    private TextView numberText;
    private ImageView previewImage;

    public TutorialViewHolder(View itemView) {
      super(itemView);

      cardView = itemView;
      previewImage = (ImageView) itemView.findViewById(R.id.img_preview);
      durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
      numberText = (TextView) itemView.findViewById(R.id.tv_tuto_number);
      titleText = (TextView) itemView.findViewById(R.id.tv_tuto_title);
    }
  }

  public interface OnTutorialClickListener {

    void onTutorialClick (Tutorial tutorial);
  }

}
