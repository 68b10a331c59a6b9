/*
 * Binds a mixed list of job records and banner AdView objects to a RecyclerView, choosing each
 * row's layout from its position alone. getItemViewType marks every nonzero multiple of 8 as a
 * banner and every other position as a job card, and onCreateViewHolder inflates the layout for
 * that type. onBindViewHolder then checks the element's actual class before casting, so a position
 * whose element does not match its view type gets no new data. Job rows receive their text, a logo
 * picked from the agency's first letter and a click handler that forwards to the listener given
 * through setClickListener, which must be set before any row is clicked.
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
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.gms.ads.AdView
import java.util.Locale

/**
 * The list is only read here: the adapter never modifies it and never calls a notify method, so
 * the caller must keep it in step with what is shown.
 */
@Suppress("UNCHECKED_CAST")
class RecyclerViewAdapter(
    private val context: Context,
    private val finalRecyclerViewItems: List<Any>
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Set to the host Activity on every onCreateViewHolder call.
     */
    var activity: Activity? = null
    // Helper function to get the Activity from the Context
    fun Context.findActivity(): Activity {
        var context = this
        while (context !is Activity) {
            if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                throw IllegalStateException("The context chain does not contain Activity!")
            }
        }
        return context
    }

    // constants to define the recyclerview item types.
    companion object {
        /**
         * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val MENU_ITEM_VIEW_TYPE = 0
        private const val BANNER_AD_VIEW_TYPE = 1
        // The number of native menuItems between each banner ad in the list.
        private const val ITEMS_PER_AD = 8
    }

    override fun getItemCount(): Int {
        // Counts ads and jobs alike, since both are elements of the same list.
        return finalRecyclerViewItems.size
    }


    /**
     * Holds only the inflated container, and onBindViewHolder adds the AdView into it.
     */
    class AdViewHolder(view: View) : ViewHolder(view) // Using a single ViewHolder for both AdView and BannerView

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values; the
     * ids come from R.layout.job_card, which onCreateViewHolder inflates for this holder.
     */
    class MenuItemViewHolder(view: View) : ViewHolder(view) {
        val menuItemJob_name: TextView
        val menuItemJob_agency: TextView
        val menuItemJob_location: TextView
        val instituteImage: ImageView
        val menuItemJob_short_description:TextView
        val menuItemJob_Type: TextView
        val menuItemJob_Salary: TextView
        val menuItemJob_Open_Close: TextView
        val menuItemJob_Via_web: TextView

        init {
            menuItemJob_name = view.findViewById(R.id.titleText)
            menuItemJob_agency = view.findViewById(R.id.institutionText)
            menuItemJob_location = view.findViewById(R.id.stateText)
            instituteImage = view.findViewById(R.id.institute_image)
            menuItemJob_short_description = view.findViewById(R.id.descriptionText)
            menuItemJob_Type = view.findViewById(R.id.jobTypeText)
            menuItemJob_Salary= view.findViewById(R.id.salaryText)
            menuItemJob_Open_Close = view.findViewById(R.id.open_closeText)
            menuItemJob_Via_web = view.findViewById(R.id.ViaText)
        }
    }



    /**
     * Determines the view type for the given position.
     */
    override fun getItemViewType(position: Int): Int {

        // The first item of the list is always a menuItemRecord.
        if (position == 0) {
            return MENU_ITEM_VIEW_TYPE
        }else{
            // Adding an ad after every 8th item (or number = ITEMS_PER_AD); position 0 is excluded above
            // so that the first item is never an ad.
            return if(position% ITEMS_PER_AD ==0){
                BANNER_AD_VIEW_TYPE
            } else {
                MENU_ITEM_VIEW_TYPE
            }
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        // Resolved again on every call from the constructor's context, which must lead to an
        // Activity or the call throws.
        activity = context.findActivity()
        // The else branch builds the same holder as BANNER_AD_VIEW_TYPE, so any other type gets an
        // empty ad container.
        return when (viewType) {
            MENU_ITEM_VIEW_TYPE -> {
                // attachToRoot is false because RecyclerView adds the view itself; the parent is
                // passed only so that job_card's layout params are applied.
                MenuItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.job_card, viewGroup, false))
            }
            BANNER_AD_VIEW_TYPE -> {
                val bannerLayoutView =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.banner_ad_container, viewGroup, false)

                AdViewHolder(bannerLayoutView)
            }
            else -> {
                val bannerLayoutView =
                    LayoutInflater.from(viewGroup.context).inflate(R.layout.banner_ad_container, viewGroup, false)
                AdViewHolder(bannerLayoutView)
            }
        }
    }

    /**
     * Called by RecyclerView to display the job data at the specified position. This method is used
     * to populate job data into the item through {@link ViewHolder}
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The type is computed again from the position, the same way onCreateViewHolder received
        // it, so each cast below is to the holder class created for that type.
        when (getItemViewType(position)) {
            MENU_ITEM_VIEW_TYPE -> {
                // A position that does not hold a FinalMenuItem is skipped, and the recycled
                // holder keeps whatever it last showed.
                if (finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItemHolder = holder as MenuItemViewHolder
                    val menuItem = finalRecyclerViewItems[position] as FinalMenuItem

                    // Each bind sets a new listener on the recycled view, replacing the old one,
                    // and that listener reports the position this row was bound at.
                    holder.itemView.setOnClickListener {
                        mClickListener.onItemClick(holder.itemView, position)
                    }
                    // Now bind our menu item data from the menuItem records in Menu Items arrayList.
                    menuItemHolder.menuItemJob_name.text = menuItem.job_name
                    menuItemHolder.menuItemJob_agency.text = menuItem.job_agency
                    menuItemHolder.menuItemJob_location.text = menuItem.job_location
                    menuItemHolder.menuItemJob_short_description.text = menuItem.job_short_description
                    menuItemHolder.menuItemJob_Type.text = menuItem.job_type
                    menuItemHolder.menuItemJob_Salary.text = menuItem.job_salary
                    menuItemHolder.menuItemJob_Open_Close.text = menuItem.job_open_close
                    menuItemHolder.menuItemJob_Via_web.text = menuItem.job_via_web

                    // The agency's first letter, lowercased, plus "_x" picks the drawable. For
                    // example, "Ministry" gives "m_x" and R.drawable.m_x. An empty agency or a first
                    // character outside a to z shows no image.
                    val alphabet = menuItem.job_agency.take(1).lowercase(Locale.ROOT) + "_x"
                    when (alphabet) {
                        "a_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.a_x)
                        }

                        "b_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.b_x)
                        }

                        "c_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.c_x)
                        }

                        "d_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.d_x)
                        }

                        "e_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.e_x)
                        }

                        "f_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.f_x)
                        }

                        "g_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.g_x)
                        }

                        "h_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.h_x)
                        }

                        "i_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.i_x)
                        }

                        "j_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.j_x)
                        }

                        "k_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.k_x)
                        }

                        "l_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.l_x)
                        }

                        "m_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.m_x)
                        }

                        "n_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.n_x)
                        }

                        "o_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.o_x)
                        }

                        "p_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.p_x)
                        }

                        "q_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.q_x)
                        }

                        "r_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.r_x)
                        }

                        "s_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.s_x)
                        }

                        "t_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.t_x)
                        }

                        "u_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.u_x)
                        }

                        "v_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.v_x)
                        }

                        "w_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.w_x)
                        }

                        "x_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.x_x)
                        }

                        "y_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.y_x)
                        }

                        "z_x" -> {
                            menuItemHolder.instituteImage.setImageResource(R.drawable.z_x)
                        }

                        else -> menuItemHolder.instituteImage.setImageDrawable(null)
                    }
                }
            }

            BANNER_AD_VIEW_TYPE -> {
                // A banner position holding anything other than an AdView gets no ad, and its
                // container keeps what it had.
                if (finalRecyclerViewItems[position] is AdView) {
                    val bannerHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    // The root of banner_ad_container is the holder's itemView and must be a
                    // ViewGroup for this cast.
                    val adContainer = bannerHolder.itemView as ViewGroup

                    // Clear any ad left over from a recycled holder
                    if (adContainer.childCount > 0) {
                        adContainer.removeAllViews()
                    }
                    // Remove the parent from the adView if it has one
                    if (adView.getParent() != null) {
                        (adView.getParent() as ViewGroup).removeView(adView)
                    }
                    // A View may have only one parent, so both removals above are needed, or
                    // addView throws IllegalStateException when the same AdView or holder is bound
                    // again.
                    adContainer.addView(adView)
                }
            }
            else -> {
                if (finalRecyclerViewItems[position] is AdView) {
                    val bannerHolder = holder as AdViewHolder
                    val adView = finalRecyclerViewItems[position] as AdView
                    val adContainer = bannerHolder.itemView as ViewGroup

                    // Clear any ad left over from a recycled holder
                    if (adContainer.childCount > 0) {
                        adContainer.removeAllViews()
                    }
                    // Remove the parent from the adView if it has one
                    if (adView.getParent() != null) {
                        (adView.getParent() as ViewGroup).removeView(adView)
                    }
                    adContainer.addView(adView)
                }
            }
        }

    }


    /**
     * lateinit: clicking a job row before setClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mClickListener: ItemClickListener
    /**
     * The assignment compiles only because CurrentJobsList is an ItemClickListener, so listeners
     * of any other type need their own setter.
     */
    fun setClickListener(currentJobsList: CurrentJobsList) {
        mClickListener = currentJobsList
    }

    // allows clicks events to be caught
    interface ItemClickListener {
        /**
         * view is the clicked row's itemView, and position is the value captured when that row was
         * bound.
         */
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * Returns the element as stored, so the index that onItemClick reports gives the element
     * behind the clicked row; an index outside 0 until getItemCount throws
     * IndexOutOfBoundsException.
     */
    fun getItem(position: Int): Any {
        return finalRecyclerViewItems[position]
    }

}
