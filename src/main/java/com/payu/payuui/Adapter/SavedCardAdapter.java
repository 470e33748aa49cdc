/*
 * Shows a list of stored cards in a RecyclerView, each row with a masked number, a brand image, a
 * radio button and a delete control. Non-null list entries get a filled card row, while null
 * entries get an empty row built from the same layout. Row taps are passed on by position to a
 * CardClickListener, so setOnCardClickListener must be called before the user can tap a row. The
 * context passed in must be a MyPaymentActivity, because binding asks it for the brand image.
 */
package com.payu.payuui.Adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.payu.india.Model.StoredCard;
import com.payu.payuui.Activity.MyPaymentActivity;
import com.payu.payuui.R;
import com.payu.payuui.Widget.CustomTextView;

import java.util.ArrayList;

public class SavedCardAdapter extends RecyclerView.Adapter implements
		View.OnClickListener {

	@SuppressWarnings("unused")
	private static ArrayList<View> viewLists = new ArrayList<View>();

	private ArrayList<StoredCard> msavedCardList;

	private final int VIEW_ITEM = 1;
	private final int VIEW_PROG = 0;
	private String TAG = "SavedCardAdapter";

	@SuppressWarnings("unused")
	private AppCompatRadioButton[] radioArr;

	private Context mContext = null;

	private CardClickListener cardClickListener;

	/**
	 * The list is kept by reference, and the recyclerview argument is not stored.
	 */
	public SavedCardAdapter(Context context, RecyclerView mrecyclerview,
			ArrayList<StoredCard> savedCardArr) {
		this.mContext = context;
		this.msavedCardList = savedCardArr;
	}

	public static class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressViewHolder(View v) {
			super(v);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry marks a placeholder; for example, a list of [card, null] yields view types
		// 1 and 0.
		return msavedCardList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
	}

	/**
	 * Both branches inflate the same row layout, and only the holder type differs, which decides
	 * whether onBindViewHolder fills the row in.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder vh;
		if (viewType == VIEW_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.inflater_row_layout, parent, false);
			vh = new AddSurgeryViewHolder(v);
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.inflater_row_layout, parent, false);
			vh = new ProgressViewHolder(v);
		}
		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		// Placeholder rows fail this check and keep whatever the inflated layout shows.
		if (holder instanceof AddSurgeryViewHolder) {

			((AddSurgeryViewHolder) holder).cardNoTV
					.setText(msavedCardList.get(position).getMaskedCardNumber());

			((AddSurgeryViewHolder) holder).cardTypeIV
					.setImageResource(((MyPaymentActivity) mContext)
							.getIssuerImage(msavedCardList.get(position).getCardBrand()));



			((AddSurgeryViewHolder) holder).detailParentLL
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping the row body and tapping the radio button both report
							// radioButtonClicked as false, so the listener cannot tell them apart.
							cardClickListener.onSavedCardClicked(position, false);
						}
					});

			((AddSurgeryViewHolder) holder).radioButton
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cardClickListener.onSavedCardClicked(position, false);
						}
					});

			((AddSurgeryViewHolder) holder).deleteTV
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reports the position captured at bind time; the adapter itself
							// removes nothing from the list.
							cardClickListener.onDeleteCardClicked(position);
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getItemCount() {
		// Counts placeholders too, since null entries stay in the list.
		return msavedCardList.size();
	}

	public class AddSurgeryViewHolder extends RecyclerView.ViewHolder{

		private CustomTextView cardNoTV, deleteTV;
		private ImageView cardTypeIV;

		private LinearLayout detailParentLL;

		private AppCompatRadioButton radioButton;

		public AddSurgeryViewHolder(View itemView) {
			super(itemView);

			detailParentLL = itemView.findViewById(R.id.ll_detailParent);
			deleteTV = itemView.findViewById(R.id.tv_delete);
			cardNoTV = itemView.findViewById(R.id.tv_cardNo);
			cardTypeIV = itemView.findViewById(R.id.iv_cardType);
			radioButton = itemView.findViewById(R.id.radioButton);

			// The first matching state wins, so unchecked buttons are tinted with edit_text_bg_aa
			// and checked ones with text_blue_color, resolved through the adapter's mContext.
			ColorStateList colorStateList = new ColorStateList(
					new int[][]{
							new int[]{-android.R.attr.state_checked}, // unchecked
							new int[]{android.R.attr.state_checked}  // checked
					},
					new int[]{
							ContextCompat.getColor(mContext, R.color.edit_text_bg_aa),
							ContextCompat.getColor(mContext, R.color.text_blue_color)
					}
			);

			radioButton.setSupportButtonTintList(colorStateList);
		}
	}

	public void setOnCardClickListener(CardClickListener listener){
		this.cardClickListener = listener;
	}

	/**
	 * Implemented by the host to react to selection and deletion, where pos is the position of the
	 * tapped row in the saved-card list.
	 */
	public interface CardClickListener{
		void onSavedCardClicked(int pos, boolean radioButtonClicked);
		void onDeleteCardClicked(int pos);
	}
}
