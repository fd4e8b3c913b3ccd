/*
 * Builds the scrolling profile screen for one expert as a RecyclerView list drawn entirely from a
 * single Expert. The rows are a header, a credentials row, one photo row per certificate and a
 * closing description row. getItemCount and getItemViewType derive that order from the size of
 * certs, onCreateViewHolder inflates a holder per type, and onBindViewHolder fills it, indexing
 * certificates by position minus two. Holders never act on taps themselves: each forwards them to
 * the OnBackItemExpertsAdpater given to the constructor, so the hosting screen decides what
 * editing, submitting and photo taps do. The Expert, its certs list and its working object are
 * read without null checks, so all must be set before the list is shown.
 */
package com.galdefen.chinaidea.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.galdefen.chinaidea.R;
import com.galdefen.chinaidea.base.CIApplication;
import com.galdefen.chinaidea.bean.Expert;
import com.galdefen.chinaidea.utils.BlurUtils;
import com.galdefen.chinaidea.utils.InformationStoreUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class ExpertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The view types that getItemViewType returns. Note that PHOTO is 2 and
	 * DESC is 3, though they are declared in the other order.
	 */
	public static final int HEAD_EXPERTS_LAYOUT_TYPE = 0;
	public static final int HEAD_EXPERTS_CREDENTIALS_TYPE = 1;
	public static final int HEAD_EXPERTS_DESC = 3;
	public static final int HEAD_EXPERTS_PHOTO = 2;

	private Expert mExpert;
	/**
	 * Options for the blurred header background (imgBg); they differ from options below only in
	 * the drawable shown while loading, on failure and for an empty URI. Both decode as RGB_565,
	 * cache in memory and on disk, and clear the view before loading so a reused view does not
	 * briefly show an older picture.
	 */
	DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			// 连接路径失败时显示的图片
			.showImageOnFail(R.drawable.morenbeijingdatu)
			// 显示等待图片
			.showImageOnLoading(R.drawable.morenbeijingdatu)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
			.cacheOnDisc(true).resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.showImageForEmptyUri(R.drawable.morenbeijingdatu).build();

	/**
	 * Options for the avatar image (imgHead) in the header row.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			// 连接路径失败时显示的图片
			.showImageOnFail(R.drawable.morentouxiang)
			// 显示等待图片
			.showImageOnLoading(R.drawable.morentouxiang)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
			.cacheOnDisc(true).resetViewBeforeLoading(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.showImageForEmptyUri(R.drawable.morentouxiang).build();

	/**
	 * The Expert is kept by reference, and binding writes empty image lists back into its
	 * certificates, so the caller's object and this adapter share state.
	 */
	public ExpertsAdapter(OnBackItemExpertsAdpater mOnBackItemExpertsAdpater,
			Expert mExpert) {
		this.mOnBackItemExpertsAdpater = mOnBackItemExpertsAdpater;
		this.mExpert = mExpert;

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// Each of the four declared types inflates its own layout; any other viewType leaves hold
		// null.
		RecyclerView.ViewHolder hold = null;
		View view;
		if (viewType == HEAD_EXPERTS_LAYOUT_TYPE) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_experts_adapter_title, parent, false);
			hold = new ExpertsHold(view);
		} else if (viewType == HEAD_EXPERTS_CREDENTIALS_TYPE) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_credentials, parent, false);
			hold = new CredentialsHold(view);
		} else if (viewType == HEAD_EXPERTS_DESC) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.view_experts_desc, parent, false);
			hold = new DescHold(view);
		} else if (viewType == HEAD_EXPERTS_PHOTO) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_experts_photo, parent, false);
			hold = new PhotoHold(view);
		}
		return hold;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == HEAD_EXPERTS_CREDENTIALS_TYPE) {
			CredentialsHold hold = (CredentialsHold) holder;
			if (mExpert.certs.size() > 0) {
				hold.txtHint.setVisibility(View.GONE);
			} else {
				hold.txtHint.setVisibility(View.VISIBLE);
			}
		} else if (getItemViewType(position) == HEAD_EXPERTS_PHOTO) {
			//专家证书
			PhotoHold hold = (PhotoHold) holder;
			// The adapter position is stored on the title so PhotoHold's click handler can report
			// which row was tapped.
			hold.txtTilte.setTag(position);
			// Certificates occupy positions 2 to certs.size()+1, so position minus two is the
			// index into certs; with three certs, position 4 binds certs.get(2).
			if (mExpert.certs.get(position-2).images == null) {
				mExpert.certs.get(position-2).images = new ArrayList<>();
			}
			if (mExpert.certs.get(position-2).imagesFile == null) {
				mExpert.certs.get(position-2).imagesFile = new ArrayList<>();
			}
			// A new PhotoAdapter is built on every bind, and the lists created just above are
			// stored in the shared certificate, so it never receives null image lists.
			PhotoAdapter adapter = new PhotoAdapter(mExpert.certs.get(position-2));

			hold.mRecyclerView.setAdapter(adapter);
			hold.txtTilte.setText(mExpert.certs.get(position-2).name);
		} else if (getItemViewType(position) == HEAD_EXPERTS_DESC) {
			DescHold hold = (DescHold) holder;
			// A non-empty description is shown. Otherwise applied decides: true hides the hint and
			// leaves txtDesc untouched, false shows only the hint, and null leaves both views as
			// they were.
			if (mExpert.descs != null && mExpert.descs.length() > 0) {
				hold.txtHint.setVisibility(View.GONE);
				hold.txtDesc.setVisibility(View.VISIBLE);
				hold.txtDesc.setText(mExpert.descs);
			} else {
				if (mExpert.applied != null) {
					if (mExpert.applied) {
						hold.txtHint.setVisibility(View.GONE);
					} else {
						hold.txtHint.setVisibility(View.VISIBLE);
						hold.txtDesc.setVisibility(View.GONE);
					}
				}
			}
			// 判断是否提交
			if (mExpert.applied != null && mExpert.applied && mExpert.reviewResult) {
				hold.btnSubmit.setVisibility(View.GONE);
			} else if (mExpert.applied != null && mExpert.applied
					&& !mExpert.reviewed) {
				hold.btnSubmit.setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == HEAD_EXPERTS_LAYOUT_TYPE) {
			ExpertsHold hold = (ExpertsHold) holder;
			// With an avatar URL the same image is loaded twice: sharp into imgHead, and through
			// options2 into imgBg, where the listener swaps in a blurred copy.
			if (mExpert.avatar != null && mExpert.avatar.length() > 0) {
				hold.txtHide.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(mExpert.avatar, hold.imgHead,
						options);
				ImageLoader.getInstance().displayImage(mExpert.avatar,
						hold.imgBg, options2, new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								// Replaces the loaded bitmap with a blurred copy at radius 50; the
								// other callbacks do nothing, so a failed load keeps the options2
								// failure image.
								ImageView img = (ImageView) view;
								img.setImageBitmap(BlurUtils.fastblur(view.getContext(), loadedImage, 50));
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				hold.txtTitle.setVisibility(View.VISIBLE);
				hold.txtHide.setVisibility(View.VISIBLE);
			}

			hold.txtName.setText(mExpert.name);
			if (mExpert.genderId != null && mExpert.genderId.length() > 0) {
				// Gender and location are stored as ids and turned into display text through the
				// lookup maps in InformationStoreUtils; an id missing from its map yields null.
				hold.txtGender.setText(InformationStoreUtils.genderhashMap
						.get(mExpert.genderId));
			}
			// A non-empty company replaces the university hint; an empty one shows the hint
			// instead.
			if (mExpert.working.company != null
					&& mExpert.working.company.length() > 0) {
				hold.txtUniversity.setVisibility(View.VISIBLE);
				hold.txtUniversity.setText(mExpert.working.company);
				hold.txtUniversityHint.setVisibility(View.GONE);
			} else {
				hold.txtUniversity.setVisibility(View.GONE);
				hold.txtUniversityHint.setVisibility(View.VISIBLE);
			}
			if (mExpert.working.title != null
					&& mExpert.working.title.length() > 0) {
				hold.txtWorking.setText(mExpert.working.title);
			}
			// Location shows the most specific id present, trying city, then province, then
			// country; with none set, the text keeps whatever it had.
			if (mExpert.cityId != null && mExpert.cityId.length() > 0) {
				hold.txtCity
						.setText(InformationStoreUtils.cityhashMap.get(mExpert.cityId));
			} else if (mExpert.provinceId != null
					&& mExpert.provinceId.length() > 0) {
				hold.txtCity.setText(InformationStoreUtils.provincesHashMap
						.get(mExpert.provinceId));
			} else if (mExpert.countryId != null
					&& mExpert.countryId.length() > 0) {
				hold.txtCity.setText(InformationStoreUtils.countryHashMap
						.get(mExpert.countryId));
			}
			// The phone number comes from the logged-in user held by CIApplication, not from the
			// Expert being shown.
			if (CIApplication.getLoginUserInfor().mobile != null
					&& CIApplication.getLoginUserInfor().mobile.length() > 0) {
				hold.txtPhone.setText(CIApplication.getLoginUserInfor().mobile);
			} else {
				hold.txtPhone.setText("");
			}
		}
	}

	/**
	 * Header row. Taps on field rows map to setTypeEdit codes: name 0, working 1, university 2,
	 * gender 4, location 5 (3 is the description in DescHold).
	 */
	public class ExpertsHold extends RecyclerView.ViewHolder implements
			 View.OnClickListener {

		public TextView txtUniversity;
		public TextView txtPhone;
		public TextView txtGender;
		public ImageView imgHead;
		public TextView txtTitle;
		public TextView txtHide;
		public TextView txtWorking;
		public TextView txtUniversityHint;
		public LinearLayout layName;
		public LinearLayout layGender;
		public LinearLayout layLocation;
		public LinearLayout layUniversity;
		public LinearLayout layWorking;
		public TextView txtName;
		public ImageView imgBg;
		public TextView txtCity;

		public ExpertsHold(View itemView) {
			super(itemView);
			txtUniversity = (TextView) itemView
					.findViewById(R.id.txtUniversity);
			txtPhone = (TextView) itemView.findViewById(R.id.txtPhone);
			txtGender = (TextView) itemView.findViewById(R.id.txtGender);
			imgHead = (ImageView) itemView.findViewById(R.id.imgHead);
			txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
			txtHide = (TextView) itemView.findViewById(R.id.txtHide);
			txtWorking = (TextView) itemView.findViewById(R.id.txtWorking);
			txtUniversityHint = (TextView) itemView
					.findViewById(R.id.txtUniversityHint);
			layName = (LinearLayout) itemView.findViewById(R.id.layName);
			layGender = (LinearLayout) itemView.findViewById(R.id.layGender);
			layLocation = (LinearLayout) itemView.findViewById(R.id.layLocation);
			layUniversity = (LinearLayout) itemView
					.findViewById(R.id.layUniversity);
			layWorking = (LinearLayout) itemView.findViewById(R.id.layWorking);
			txtName = (TextView) itemView.findViewById(R.id.txtName);
			imgBg = (ImageView) itemView.findViewById(R.id.imgBg);
			txtCity = (TextView) itemView.findViewById(R.id.txtCity);

			// Only these five rows and the avatar are wired to onClick; taps elsewhere in the
			// header are not handled.
			layName.setOnClickListener(this);
			layGender.setOnClickListener(this);
			layLocation.setOnClickListener(this);
			layUniversity.setOnClickListener(this);
			layWorking.setOnClickListener(this);
			imgHead.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgHead) {
				mOnBackItemExpertsAdpater.showHead();
			} else if (v.getId() == R.id.layName) {
				mOnBackItemExpertsAdpater.setTypeEdit(0);
			} else {
				if (v.getId() == R.id.btnBack) {
				} else {
					if (v.getId() == R.id.layGender) {
						mOnBackItemExpertsAdpater.setTypeEdit(4);
					} else if (v.getId() == R.id.layLocation) {
						mOnBackItemExpertsAdpater.setTypeEdit(5);
					} else if (v.getId() == R.id.layUniversity) {
						mOnBackItemExpertsAdpater.setTypeEdit(2);
					} else if (v.getId() == R.id.layWorking) {
						mOnBackItemExpertsAdpater.setTypeEdit(1);
					}
				}
			}
		}

	}

	/**
	 * 证书
	 */

	public class CredentialsHold extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		public LinearLayout layCert;
		public TextView txtHint;

		public CredentialsHold(View itemView) {
			super(itemView);
			layCert = (LinearLayout) itemView.findViewById(R.id.layCert);
			txtHint = (TextView) itemView.findViewById(R.id.txtHint);
			// The whole certificate row forwards to showCert; the hint inside it is shown or
			// hidden by onBindViewHolder.
			layCert.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layCert) {
				mOnBackItemExpertsAdpater.showCert();
			}
		}

	}

	public class DescHold extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView txtDesc;
		public TextView txtHint;
		public LinearLayout layDesc;
		public TextView btnSubmit;
		/**
		 * Time in milliseconds of the last forwarded submit tap; it starts at 0, so the first tap
		 * always passes.
		 */
		private long lastClickTime;

		public DescHold(View itemView) {
			super(itemView);
			txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
			txtHint = (TextView) itemView.findViewById(R.id.txtHint);
			layDesc = (LinearLayout) itemView.findViewById(R.id.layDesc);
			btnSubmit = (TextView) itemView.findViewById(R.id.txtSubmit);
			layDesc.setOnClickListener(this);
			btnSubmit.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layDesc) {
				mOnBackItemExpertsAdpater.setTypeEdit(3);
			} else if (v.getId() == R.id.txtSubmit) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// A tap is forwarded only if more than 2000 ms have passed since the last
				// forwarded one; taps at 10000, 11500 and 12100 forward the first and third, since
				// 12100 is compared with 10000.
				if (currentTime - lastClickTime > 2000) {
					lastClickTime = currentTime;
					mOnBackItemExpertsAdpater.requestExpertsSubmit();
				}
			}
		}
	}

	@Override
	public int getItemCount() {
		// Header, credentials and description rows plus one row per certificate, so two certs give
		// 5 rows.
		return mExpert.certs.size() + 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 1 are fixed and the last position is always the description, so with no
		// certs the three rows are header, credentials and description; any position in between is
		// a certificate photo row.
		int type = HEAD_EXPERTS_CREDENTIALS_TYPE;
		if (position == 0) {
			type = HEAD_EXPERTS_LAYOUT_TYPE;
		} else if (position == 1) {
			type = HEAD_EXPERTS_CREDENTIALS_TYPE;
		} else if (position == getItemCount() - 1) {
			type = HEAD_EXPERTS_DESC;
		} else if (mExpert.certs.size() > 0) {
			type = HEAD_EXPERTS_PHOTO;
		}
		return type;
	}

	/**
	 * Receives every tap the holders handle; it is set only in the constructor.
	 */
	private OnBackItemExpertsAdpater mOnBackItemExpertsAdpater;

	public interface OnBackItemExpertsAdpater {
		void showHead();

		void setTypeEdit(int type);

		void requestExpertsSubmit();

		void showCert();

		/**
		 * Receives the adapter position of a photo row, not the certificate index, which is that
		 * position minus two.
		 */
		void itemPhoto(int position);

	}

	public class PhotoHold extends RecyclerView.ViewHolder implements View.OnClickListener {
		public RecyclerView mRecyclerView;
		public TextView txtTilte;
		public LinearLayout layout;

		public PhotoHold(View itemView) {
			super(itemView);
			mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recycleView);
			txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);
			layout = (LinearLayout) itemView.findViewById(R.id.layout);
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
			mRecyclerView.setLayoutManager(linearLayoutManager);
			mRecyclerView.setOnClickListener(this);
			layout.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.layout) {
				// The row layout and the nested list both report the position tagged on txtTilte
				// by the latest bind, so a recycled holder reports its current row.
				mOnBackItemExpertsAdpater.itemPhoto((int)txtTilte.getTag());
			} else if(v.getId() == R.id.recycleView){
				mOnBackItemExpertsAdpater.itemPhoto((int)txtTilte.getTag());
			}
		}
	}

}
