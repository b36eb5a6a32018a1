/*
 * Shows a list of strings as one TextView tile each in a RecyclerView and forwards each tile's
 * focus changes and clicks to listeners set by the host. Both listeners must be set before any
 * tile can gain focus or be clicked, because the callbacks call them without a null check.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sk.kfit.R;

import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * The list is held by reference and there is no setter that notifies, so after changing its
     * contents the caller must notify the adapter itself.
     */
    public List<String> letters;

    public LetterAdapter(Context context, List<String> letters) {
        this.context = context;
        this.letters = letters;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_letters, parent, false);
        return new LetterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LetterViewHolder letterViewHolder = (LetterViewHolder) holder;
        letterViewHolder.letterView.setText(letters.get(position));
        // Listeners are attached again on every bind, replacing those left by the item this
        // recycled holder showed before. They read the position at event time with
        // getAdapterPosition, so an item that has moved reports its current index. That index can
        // be RecyclerView.NO_POSITION (-1) while an update is still pending.
        letterViewHolder.letterView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                focusListener.onLetterFocusChange(v, letterViewHolder.getAdapterPosition(), hasFocus);
            }
        });
        letterViewHolder.letterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onLetterClick(letterViewHolder.letterView, letterViewHolder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return letters.size();
    }

    public class LetterViewHolder extends RecyclerView.ViewHolder {

        public TextView letterView;

        public LetterViewHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.tv_letters);
        }
    }

    public OnLetterClickListener clickListener;

    public void setClickListener(OnLetterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnLetterClickListener {
        void onLetterClick(View view, int position);
    }

    public OnLetterFocusListener focusListener;

    public void setFocusListener(OnLetterFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnLetterFocusListener {
        void onLetterFocusChange(View view, int position, boolean hasFocus);
    }
}
