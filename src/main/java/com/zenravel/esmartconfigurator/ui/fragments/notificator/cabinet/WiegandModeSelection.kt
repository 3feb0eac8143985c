/*
 * Shows the Wiegand variants as a selectable list framed by a header and a footer, and hands the
 * tapped variant back to the previous navigation destination. onAttach keeps the host activity.
 * onCreateView builds the cell array, adapter and selection tracker, and the tracker routes taps
 * to onItemActivated. That method rewrites the selected flags in the same array the adapter
 * displays, then stores the chosen variant in the previous back-stack entry's saved state.
 * onResume sets the navigator that the toolbar's back button relies on.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.cabinet

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemDetailsLookup.ItemDetails
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.OnItemActivatedListener
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.Environment
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource.AbstractCell
import com.zenravel.esmartconfigurator.model.RecyclerViewCommonViewHolder
import com.zenravel.esmartconfigurator.model.WiegandVariant
import com.zenravel.esmartconfigurator.ui.adapters.WiegandVariantsListAdapter

class WiegandModeSelection : Fragment(), OnItemActivatedListener<Long> {
  private lateinit var toolbar : Toolbar
  /**
   * Stays null unless the host is an AppCompatActivity, and onCreateView and onResume dereference
   * it with !!.
   */
  private var activityHandle : AppCompatActivity? = null
  lateinit var list : RecyclerView
  private lateinit var tracker : SelectionTracker<Long>
  internal lateinit var navigator : NavController
  /**
   * Index 0 is the header, indices 1 to n are the variants and the last index is the footer, so
   * array indices match adapter positions.
   */
  private lateinit var array : Array<AbstractCell>
                                                                                                          
  @SuppressLint("UseRequireInsteadOfGet")
  override fun onAttach(context : Context) {
    super.onAttach(context)
    if(context is AppCompatActivity)
    {
      activityHandle = context
    }
  }
  ///BEGIN: Fragment                                                                                 
  //#region Controllers
  @SuppressLint("UseRequireInsteadOfGet")
  override fun onCreateView(inflater : LayoutInflater,container : ViewGroup?,savedInstanceState : Bundle?) : View?
  {
    val view = inflater.inflate(R.layout.fragment_cabinet_wiegand_variant,container,false)

    toolbar = view.findViewById(R.id.toolbar)
    toolbar.title = getString(R.string.cabinetProfileView)
    toolbar.setNavigationOnClickListener(object : View.OnClickListener {
      override fun onClick(v : View?) {
        // navigator is assigned in onResume, so this handler only works once the fragment has
        // resumed.
        navigator.popBackStack()
      }
    })

    list = view.findViewById(R.id.cabinet_wiegand_variant_list) as RecyclerView
    val linearLayoutManager = LinearLayoutManager(activityHandle)
    linearLayoutManager.orientation = RecyclerView.VERTICAL
    list.setLayoutManager(linearLayoutManager)

    val newArr = ArrayList<WiegandVariant>();
    // With no stored selection the first variant is preselected, which requires wiegandVariants to
    // be non-empty at that point.
    val wiegandVariantCurrentSelection = Environment.getEnvironment().wiegandVariantSelection ?: Environment.getEnvironment().wiegandVariants.get(0)
    Environment.getEnvironment().wiegandVariants.toTypedArray().forEach {
      // Each variant is passed through clone() before its selected flag is set, and only the clone
      // goes into the list.
      val element = it.clone()
      if(element.id == wiegandVariantCurrentSelection?.id)
      {
        element.selected = true
      }

      newArr.add(element)
    }

    array = arrayOf<AbstractCell>(
      object : RecyclerViewCellsDataSource.Header {
        override fun getText() : String
        {
          return getString(R.string.cabinet_wiegand_variant_section0_Header)
        }
      }
    ,*newArr.toTypedArray()
    ,object : RecyclerViewCellsDataSource.Footer {
        override fun getText() : String 
        {
          return getString(R.string.cabinet_wiegand_variant_section0_Footer)
        }
      }
    )

    val adapter = WiegandVariantsListAdapter(activityHandle!!,array) 
    list.adapter = adapter
    
    val keyProvider = object : ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {
      override fun getKey(position: Int): Long? {
        // Keys are the adapter's item ids, so each id must be unique across the header, variant
        // and footer cells.
        return adapter.getItemId(position);
      }
    
      override fun getPosition(key: Long): Int {
        // Only view holders that are currently laid out can be found, so a key whose row is
        // off-screen maps to NO_POSITION.
        val viewHolder = list.findViewHolderForItemId(key);
        return viewHolder?.layoutPosition ?: RecyclerView.NO_POSITION
      }
    }

    val detailsLookup = object : ItemDetailsLookup<Long>() {
      override fun getItemDetails(e: MotionEvent): ItemDetailsLookup.ItemDetails<Long>? {
        // A touch outside every row returns null, and the tracker then ignores the event.
        val v = list.findChildViewUnder(e.x,e.y)
        if (v != null)
        {
          @Suppress("UNCHECKED_CAST")
          val holder = list.getChildViewHolder(v) as RecyclerViewCommonViewHolder<out AbstractCell, Long>
          return holder.details
        }
        
        return null
      }
    }

    // Only the activation listener is used. Selection is tracked in the cells' own selected flags
    // rather than through the tracker's selection.
    tracker = SelectionTracker.Builder<Long>(
        "wiegandVariant-selection-id",
        list
    ,   keyProvider
    ,   detailsLookup
    ,   StorageStrategy.createLongStorage()
    ).withOnItemActivatedListener(this)
    .build()
    return view
  }

  override fun onItemActivated(item : ItemDetails<Long>,event : MotionEvent) : Boolean
  {
    val position = item.getPosition()

    var variant : WiegandVariant? = null
    // For example, with three variants, tapping the second gives position 2. Then array[2] becomes
    // selected and array[1] and array[3] are cleared, while the header and footer are skipped by
    // the type check.
    for(i in 0..array.size -1)
    {
      val cell = array[i]
      if (cell is WiegandVariant)
      {
          cell.selected = (i == position)
          if (cell.selected)
          {
              variant = cell
          }
      }
    }

    val adapter = list.adapter as WiegandVariantsListAdapter
    // A full rebind is used because any row's selected flag may have changed.
    adapter.notifyDataSetChanged()

    val entry = NavHostFragment.findNavController(this).previousBackStackEntry
    // Nothing is written when this fragment is the bottom of the back stack or when the position
    // matched no variant cell.
    if ((entry != null) && variant != null)
    {
        // The previous destination reads the chosen variant back under this key.
        entry.savedStateHandle.set("Wiegand.Variant.selection",variant)
    }

    // Returning true marks the activation as handled.
    return true;
  }
  
  @SuppressLint("UseRequireInsteadOfGet")
  override fun onResume() {
    super.onResume()
    // The controller is looked up through the activity's main_content host.
    navigator = Navigation.findNavController(activityHandle!!,R.id.main_content)
  }
  //#endregion  

}
