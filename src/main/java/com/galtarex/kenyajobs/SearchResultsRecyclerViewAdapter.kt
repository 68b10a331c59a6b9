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
 * The list mixes FinalMenuItem rows and AdView banners, and getItemCount counts both.
 */
class SearchResultsRecyclerViewAdapter(
    private val context: Context,
    private val finalRecyclerViewItems: List<Any>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val MENU_ITEM_VIEW_TYPE = 0

        // The banner ad view type.
        private const val BANNER_AD_VIEW_TYPE = 1

        // Every ITEMS_PER_AD-th position (after the first) holds a banner ad.
        private const val ITEMS_PER_AD = 8
    }

    var activity: Activity? = null
    /**
     * Gets the actual Activty wrapped by this context Wrapper.
     */
    fun Context.findActivity(): Activity {
        // Walks the ContextWrapper chain down to the first Activity and throws if the chain has
        // none.
        var context = this
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        throw IllegalStateException("The context chain does not contain Activity!")
    }

    private lateinit var mClickListener: ItemClickListener

    /** Class ViewHolder **/
    class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val menuItemJob_name: TextView = view.findViewById(R.id.titleText)
        val menuItemJob_agency: TextView = view.findViewById(R.id.institutionText)
        val menuItemJob_location: TextView = view.findViewById(R.id.stateText)
        val instituteImage: ImageView = view.findViewById(R.id.institute_image)
        val menuItemJob_short_description: TextView = view.findViewById(R.id.descriptionText)
        val menuItemJob_Type: TextView = view.findViewById(R.id.jobTypeText)
        val menuItemJob_Salary: TextView = view.findViewById(R.id.salaryText)
        val menuItemJob_Via_web: TextView = view.findViewById(R.id.ViaText)
        val menuItemJob_Open_Close: TextView = view.findViewById(R.id.open_closeText)
    }

    /** Banner Ad ViewHolder for the Banner ad container. **/
    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Determines the view type for the given position.
     *
     * The first item in the list is always a MenuItem type and every ITEMS_PER_AD after that should
     * be a BANNER_AD_VIEW_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        /**
         * Position 0 is checked first because 0 % 8 is 0 and would otherwise be a banner slot.
         * With ITEMS_PER_AD = 8, positions 8, 16, 24... are banners and all others are job rows.
         */
        return if (position == 0) {
            MENU_ITEM_VIEW_TYPE
        } else {
            if (position % ITEMS_PER_AD == 0) BANNER_AD_VIEW_TYPE else MENU_ITEM_VIEW_TYPE
        }
    }

    override fun getItemCount(): Int {
        return finalRecyclerViewItems.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder{
        activity = context.findActivity()

        return when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {
                // Display each menuItem in every row of the RecyclerView:
                val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.job_card, viewGroup, false)
                MenuItemViewHolder(view)
            }
            BANNER_AD_VIEW_TYPE -> {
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

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        // A banner slot binds only when its item really is an AdView. The view type depends on
        // position alone, so the list must put AdViews at those positions.
        if (viewType == BANNER_AD_VIEW_TYPE) {
            if (finalRecyclerViewItems[position] is AdView) {
                val adHolder = holder as AdViewHolder
                val adView = finalRecyclerViewItems[position] as AdView
                val adCardView = adHolder.itemView as ViewGroup

                // A recycled holder may still contain the AdView it showed before.
                if (adCardView.childCount > 0) {
                    adCardView.removeAllViews()
                }
                // The ad view must be detached from any previous parent before it is added again
                if (adView.parent != null) {
                    (adView.parent as ViewGroup).removeView(adView)
                }
                adCardView.addView(adView)
            }
        } else {
            // interact with menuItem ViewHolder items instead
            if (finalRecyclerViewItems[position] is FinalMenuItem) {
                val menuItemHolder = holder as MenuItemViewHolder
                val menuItem = finalRecyclerViewItems[position] as FinalMenuItem

                // The listener captures the position at bind time. mClickListener is lateinit, so
                // a click before setClickListener throws.
                holder.itemView.setOnClickListener { 
                    view -> mClickListener.onItemClick(holder.itemView, position)
                }
                // Display the menuItem data at each position of the RecyclerView in its relevant textView:
                menuItemHolder.menuItemJob_name.text = menuItem.job_name
                menuItemHolder.menuItemJob_agency.text = menuItem.job_agency
                menuItemHolder.menuItemJob_location.text = menuItem.job_location
                menuItemHolder.menuItemJob_short_description.text = menuItem.job_short_description
                menuItemHolder.menuItemJob_Type.text = menuItem.job_type
                menuItemHolder.menuItemJob_Salary.text = menuItem.job_salary
                menuItemHolder.menuItemJob_Open_Close.text = menuItem.job_open_close
                menuItemHolder.menuItemJob_Via_web.text = menuItem.job_via_web

                // Display each menuItem image in every row of the RecyclerView, binding the
                // particular jobAgency to its logo by the first letter of its name
                val instituteName = menuItem.job_agency.take(1)

                // Lowercasing uses the root locale, e.g. "Nairobi Water" gives "n" and picks
                // R.drawable.n_x.
                val firstLetter = instituteName.lowercase(Locale.ROOT)

                // A first letter outside a to z, such as a digit or an accented letter, or an empty
                // agency, clears the image.
                when ("${firstLetter}_x") {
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
    }

    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }

    /** Sets the listener that is notified when an item is clicked. **/
    fun setClickListener(searchResults: SearchResults) {
        mClickListener = searchResults
    }

    // Parent activity will implement this method to respond to click events.
    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }
}
