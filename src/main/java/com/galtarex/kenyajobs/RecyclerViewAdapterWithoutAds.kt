/*
 * Feeds a RecyclerView with a mixed list of job entries and banner ad views, where the view type
 * depends only on the position and not on the item stored there. onCreateViewHolder inflates
 * either a job card or an empty ad container for that type. onBindViewHolder then checks that the
 * item at the position really is a FinalMenuItem or an AdView before filling the card or moving
 * the ad into the container. Clicks on job cards go to the listener given through
 * setClickListener, which must be called before any card is clicked.
 */
package com.galtarex.kenyajobs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import java.util.Locale

/**
 * finalRecyclerViewItems is only read by position here, so its order must already place ad views
 * where getItemViewType expects them.
 */
class RecyclerViewAdapterWithoutAds(
    private val context: Context,
    private val finalRecyclerViewItems: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val MENUITEM_VIEW_TYPE = 0
        private const val HALF_BANNER_AD_VIEW_TYPE = 1
    }

    /**
     * Set to the Activity found from context each time a view holder is created; it stays null
     * until the first holder exists.
     */
    var activity: Activity? = null

    /**
     * The [Context] in the constructor is used to retrieve the [Activity].
     */
    fun Context.findActivity(): Activity {
        // Unwraps ContextWrapper layers through baseContext until an Activity is reached; a
        // context that is neither an Activity nor a wrapper ends the walk with
        // IllegalStateException.
        var xContext = this
        while (xContext !is Activity) {
            if (xContext !is ContextWrapper) {
                throw IllegalStateException("The context chain does not contain Activity!")
            }
            xContext = xContext.baseContext
        }
        return xContext
    }

    /** Determines the view type for the given position.  */
    override fun getItemViewType(position: Int): Int {
        // Position 0 is always a job card, even though 0 % 8 == 0.
        if (position == 0) {
            return MENUITEM_VIEW_TYPE
        }
        // Every eighth position after that is an ad slot: position 8 or 16 gives
        // HALF_BANNER_AD_VIEW_TYPE, while 7 or 9 gives MENUITEM_VIEW_TYPE.
        return if (position % 8 == 0) HALF_BANNER_AD_VIEW_TYPE else MENUITEM_VIEW_TYPE
    }

    /** Creates a new view for a menu item view or an ad view based on the viewType.  */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Throws IllegalStateException here if context has no Activity in its wrapper chain.
        activity = context.findActivity()
        return when (viewType) {
            MENUITEM_VIEW_TYPE -> {
                // attachToRoot is false because RecyclerView adds the returned view to the parent
                // itself.
                val menuItemView =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.job_card, viewGroup, false)
                MenuItemViewHolder(menuItemView)
            }

            HALF_BANNER_AD_VIEW_TYPE -> {
                // The ad container is inflated empty; the AdView itself is attached later in
                // onBindViewHolder.
                val bannerLayoutView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }

            else -> {
                val bannerLayoutView = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }
        }
    }

    /** Replaces the content in the views that make up the menu item view and the ad view.  */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the position, so it matches the holder RecyclerView created
        // for this same position.
        val viewType = getItemViewType(position)

        when (viewType) {
            MENUITEM_VIEW_TYPE -> {
                // If the item at a job position is not a FinalMenuItem, nothing is bound and the
                // recycled holder keeps whatever it showed before.
                if (finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItemHolder = holder as MenuItemViewHolder
                    val jobItem = finalRecyclerViewItems[position] as FinalMenuItem
                    // The listener captures the position at bind time and needs mClickListener to
                    // be set already, otherwise the click throws
                    // UninitializedPropertyAccessException.
                    holder.itemView.setOnClickListener {
                        mClickListener.onItemClick(holder.itemView, position)
                    }

                    menuItemHolder.menuItemJob_name.text = jobItem.job_name
                    menuItemHolder.menuItemJob_agency.text = jobItem.job_agency
                    menuItemHolder.menuItemJob_location.text = jobItem.job_location
                    menuItemHolder.menuItemJob_short_description.text = jobItem.job_short_description
                    menuItemHolder.menuItemJob_Type.text = jobItem.job_type
                    menuItemHolder.menuItemJob_Salary.text = jobItem.job_salary
                    menuItemHolder.menuItemJob_Open_Close.text = jobItem.job_open_close
                    menuItemHolder.menuItemJob_Via_web.text = jobItem.job_via_web

                    // Setup Institution Logo according to institution initial
                    val logoInitial = jobItem.job_agency.take(1).lowercase(Locale.ROOT) + "_x"

                    // The key is the agency's first character, lowercased with the root locale,
                    // plus "_x". For example, "Ministry" gives "m_x". Characters outside a to z, or
                    // an empty job_agency, clear the image.
                    when (logoInitial) {
                        "a_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.a_x)
                        "b_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.b_x)
                        "c_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.c_x)
                        "d_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.d_x)
                        "e_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.e_x)
                        "f_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.f_x)
                        "g_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.g_x)
                        "h_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.h_x)
                        "i_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.i_x)
                        "j_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.j_x)
                        "k_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.k_x)
                        "l_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.l_x)
                        "m_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.m_x)
                        "n_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.n_x)
                        "o_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.o_x)
                        "p_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.p_x)
                        "q_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.q_x)
                        "r_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.r_x)
                        "s_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.s_x)
                        "t_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.t_x)
                        "u_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.u_x)
                        "v_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.v_x)
                        "w_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.w_x)
                        "x_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.x_x)
                        "y_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.y_x)
                        "z_x" -> menuItemHolder.instituteImage.setImageResource(R.drawable.z_x)
                        else -> menuItemHolder.instituteImage.setImageDrawable(null)
                    }
                }
            }
            HALF_BANNER_AD_VIEW_TYPE -> {
                // Same type check as for jobs: a non-AdView item at an ad position leaves the
                // container as it was.
                if (finalRecyclerViewItems[position] is AdView) {
                    val adHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    val adCardView = adHolder.itemView as ViewGroup
                    // Clears any AdView left from an earlier bind of this recycled container, so
                    // it holds at most one ad.
                    if (adCardView.childCount > 0) {
                        adCardView.removeAllViews()
                    }
                    // A View can have only one parent and addView throws IllegalStateException
                    // otherwise; the same AdView may still sit in another container after
                    // scrolling.
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }
                    adCardView.addView(adView)
                }
            }
            else -> {
                if (finalRecyclerViewItems[position] is AdView) {
                    val adHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    val adCardView = adHolder.itemView as ViewGroup
                    if (adCardView.childCount > 0) {
                        adCardView.removeAllViews()
                    }
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }
                    adCardView.addView(adView)
                }
            }
        }
    }

    /** Returns the total number of items in the data set held by the adapter.  */
    override fun getItemCount(): Int {
        // Counts ads and jobs together, since both live in the same list.
        return finalRecyclerViewItems.size
    }
    /**
     * Returns the raw entry, which may be a FinalMenuItem, an AdView or anything else the list
     * holds, so callers must check its type.
     */
    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }

    /**
     * Looks up every text and image view of a job card once when the holder is built, so binding
     * does no findViewById calls.
     */
    class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val menuItemJob_name: TextView = view.findViewById(R.id.titleText)
        val menuItemJob_agency: TextView = view.findViewById(R.id.institutionText)
        val menuItemJob_location: TextView = view.findViewById(R.id.stateText)
        val instituteImage: ImageView = view.findViewById(R.id.institute_image)
        val menuItemJob_short_description: TextView = view.findViewById(R.id.descriptionText)
        val menuItemJob_Type: TextView = view.findViewById(R.id.jobTypeText)
        val menuItemJob_Salary: TextView = view.findViewById(R.id.salaryText)
        val menuItemJob_Open_Close: TextView = view.findViewById(R.id.open_closeText)
        val menuItemJob_Via_web: TextView = view.findViewById(R.id.ViaText)
    }

    /**
     * The !! makes a null view fail with NullPointerException at construction.
     */
    class AdViewHolder(adCardView: View?) : RecyclerView.ViewHolder(adCardView!!)

    /**
     * Must be assigned through setClickListener before the first click on a job card.
     */
    private lateinit var mClickListener: ItemClickListener

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: CurrentJobsListWithoutAds) {
        // The argument is stored as ItemClickListener, so CurrentJobsListWithoutAds must implement
        // that interface.
        mClickListener = itemClickListener
    }

    // parent activity will implement this method to respond to click events
    interface ItemClickListener {
        /**
         * view is the clicked card and position is the adapter position captured when it was
         * bound.
         */
        fun onItemClick(view: View?, position: Int)
    }
}
