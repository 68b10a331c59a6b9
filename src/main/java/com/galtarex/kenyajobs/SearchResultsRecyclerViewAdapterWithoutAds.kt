/*
 * Shows a list of job cards with banner ads mixed in, drawing from one list whose entries are
 * FinalMenuItem or AdView objects. getItemViewType decides from the position alone whether a slot
 * is a card or an ad, onCreateViewHolder inflates the matching layout, and onBindViewHolder checks
 * the stored item's real type before filling it. Taps on cards go to the listener given through
 * setClickListener, which has to be called before any card is tapped.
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
 * Items are read straight from finalRecyclerViewItems by position, so the list's order must
 * already match the card and ad slots that getItemViewType works out.
 */
class SearchResultsRecyclerViewAdapterWithoutAds(private val context: Context, private val finalRecyclerViewItems: List<Any?>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Because this is lateinit, a tap before setClickListener has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mClickListener: ItemClickListener

    /**
     * Set to the host Activity each time a view holder is created.
     */
    var activity: Activity? = null
    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity; a chain
     * that ends at a non-wrapper context without finding one throws IllegalStateException.
     */
    fun findActivity(context: Context):
            Activity {
        var context = context
        while (context !is Activity) {
            if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                throw IllegalStateException("The context chain does not contain Activity!")
            }
        }
        return context
    }
    override fun getItemCount(): Int {
        return finalRecyclerViewItems.size
    }

    override fun getItemViewType(position: Int): Int {



        // The type depends only on the position, not on the stored item: position 0 is always a
        // card, and every later multiple of ITEMS_PER_AD is an ad slot, so with 8 the positions 8,
        // 16 and 24 become ads while 1 to 7 stay cards.
        return when (position){
            0 -> MENU_ITEM_VIEW_TYPE
            else -> if (position % ITEMS_PER_AD == 0) {
            BANNER_AD_VIEW_TYPE
        } else {
            MENU_ITEM_VIEW_TYPE
        }}

    }

   override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        // Resolved from the adapter's own context, not the parent view's, and throws if that
        // context has no Activity in its chain.
        activity = findActivity(context)
        when (viewType) {
            MENU_ITEM_VIEW_TYPE ->  {
                // attachToRoot is false because RecyclerView adds the item view to the list
                // itself.
                view = LayoutInflater.from(viewGroup.context)
                        .inflate(R.layout.job_card, viewGroup, false)
                return MenuItemViewHolder(view)}
            BANNER_AD_VIEW_TYPE -> {

                view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                return AdViewHolder(view)}
            else ->  {view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.banner_ad_container, viewGroup, false)
                // Any other view type also gets an ad container.
                return AdViewHolder(view)}}
    }

    // called by RecyclerView to display data at the specified position in the Data Set
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


       when (getItemViewType(position)) {
            BANNER_AD_VIEW_TYPE -> {
                // The slot is filled only when the stored item really is an AdView; any other
                // object at an ad position leaves the container as it was.
                if (finalRecyclerViewItems[position] is AdView) {
                    val adView: AdView = finalRecyclerViewItems[position] as AdView

                    val adContainerView: ViewGroup = holder.itemView as ViewGroup
                    // A recycled container may still hold an earlier ad, so it is emptied before
                    // the new one goes in.
                    if (adContainerView.childCount > 0) {
                        adContainerView.removeAllViews()
                    }
                    // A View can have only one parent, so an AdView shown in another container
                    // before must be detached there or addView throws IllegalStateException.
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }
                    adContainerView.addView(adView)

                }

            }
            MENU_ITEM_VIEW_TYPE -> {
                // The same type check applies to cards: an item that is not a FinalMenuItem at a
                // card position is not bound and keeps whatever the recycled holder last showed.
                if (finalRecyclerViewItems[position] is FinalMenuItem) {
                    val menuItem: FinalMenuItem = finalRecyclerViewItems[position] as FinalMenuItem
                    val menuItemHolder = holder as MenuItemViewHolder
                    // The listener captures the position at bind time, so it reports that index
                    // even if the list shifts without a rebind.
                    holder.itemView.setOnClickListener {
                        mClickListener.onItemClick(holder.itemView, position)
                    }
                    // Each field is copied as it is, with no null or empty handling here.
                    menuItemHolder.menuItemJob_name.text = menuItem.job_name
                    menuItemHolder.menuItemJob_agency.text = menuItem.job_agency
                    menuItemHolder.menuItemJob_location.text = menuItem.job_location
                    menuItemHolder.menuItemJob_short_description.text =
                            menuItem.job_short_description
                    menuItemHolder.menuItemJob_Type.text =
                        menuItem.job_type
                    menuItemHolder.menuItemJob_Salary.text =
                        menuItem.job_salary
                    menuItemHolder.menuItemJob_Open_Close.text =
                        menuItem.job_open_close
                    menuItemHolder.menuItemJob_Via_web.text =
                        menuItem.job_via_web
                    // Picks the logo from the agency's first letter, e.g. "Ministry of Health"
                    // gives "m_x" and R.drawable.m_x. An empty agency or a first character outside
                    // a–z clears the image.
                    when ((menuItem.job_agency.take(1).lowercase(Locale.ROOT))+"_x") {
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
            else -> {
                // Same attach steps as the banner branch, used for view types other than the two
                // named ones.
                if (finalRecyclerViewItems[position] is AdView) {
                    val adView: AdView = finalRecyclerViewItems[position] as AdView

                    val adContainerView: ViewGroup = holder.itemView as ViewGroup
                    if (adContainerView.childCount > 0) {
                        adContainerView.removeAllViews()
                    }
                    if (adView.parent != null) {
                        (adView.parent as ViewGroup).removeView(adView)
                    }
                    adContainerView.addView(adView)

                }
            }

        }
    }

    // stores and recycles views as they are scrolled off screen
   class MenuItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        
        /**
         * Views are looked up once when the holder is built, so binding only sets values; job_card
         * must contain every one of these ids or creating the holder fails.
         */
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
     * Holds only the container view; the ad itself is added in onBindViewHolder.
     */
    class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Implemented by the screen that receives taps; position is the adapter index of the tapped
     * card and can be passed to getItem.
     */
    interface ItemClickListener {
        fun onItemClick(view: View?, position: Int)

    }


    // convenience method for getting data at click position
    fun getItem(position: Int): Any? {

        // Returns the raw entry, which may be a FinalMenuItem, an AdView or any other stored
        // object, and throws IndexOutOfBoundsException outside 0 until itemCount.
        return finalRecyclerViewItems[position]    }

    fun setClickListener(searchResults: SearchResultsWithoutAds) {
        // SearchResultsWithoutAds is stored as the ItemClickListener that card taps are sent to.
        mClickListener = searchResults
    }

    companion object {
       private const val BANNER_AD_VIEW_TYPE = 1
       /**
        * Spacing of ad slots, used in the modulo test in getItemViewType.
        */
       private const val ITEMS_PER_AD = 8
       private const val MENU_ITEM_VIEW_TYPE = 0
    }


}
