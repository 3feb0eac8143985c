/*
 * A RadioGroup-based stepper that inflates an inner RadioGroup with plus and minus RadioButtons
 * and keeps an integer value within lowLimit and hiLimit. Clicks and long clicks call runPicking,
 * which steps once while the button is pressed and then reposts itself on the button with a delay
 * that shrinks until the button is released. Every change goes to numberChangedListener, which
 * also gets the current value when it is assigned and after a restore. The touch and
 * checked-change handlers post checkCleaner to uncheck the radio soon after a press, so the check
 * only works as a short highlight.
 */
package com.zenravel.esmartconfigurator.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.zenravel.esmartconfigurator.R

import java.util.Calendar

@SuppressLint("ClickableViewAccessibility")
class NumberStepper(context: Context, attrs: AttributeSet) : RadioGroup(context, attrs) {

  /**
   * The inner RadioGroup from the layout; checkCleaner and the checked-change listener act on it,
   * not on this view.
   */
  private lateinit var numberStepper: RadioGroup
  private lateinit var minusButton: RadioButton
  private lateinit var plusButton: RadioButton

  /**
   * Changed only by runPicking and restore, and not clamped again when lowLimit or hiLimit change
   * later.
   */
  var value = 0
    private set

  interface OnNumberChanged {
    fun onNumberChanged(newNumber: Int)
  }

  var numberChangedListener: OnNumberChanged? = null
    set(value) {
      field = value
      // Reports the current value at once, so a newly attached listener can show the right number.
      value?.onNumberChanged(this.value)
    }

  private val checkCleaner = Runnable {
    numberStepper.clearCheck()
  }

  /**
   * Inclusive bounds: at value 100, a plus step changes nothing and fires no callback.
   */
  var lowLimit = -100
  var hiLimit = 100

  /**
   * Repeat delay in ms for a held button; it goes back to 500 when the hold ends.
   */
  private var velocityValue = 500L
  /**
   * 0 means no timing window is open yet; the first step of a hold opens one.
   */
  private var velocityTimeStamp: Long? = 0L

  /**
   * The repeat waiting on a button; each runPicking call removes it from that button first, so
   * repeated calls on one button do not stack.
   */
  private var pendingPick: Runnable? = null

  private fun resetVelocity(button: RadioButton) {
    velocityValue = 500L
    velocityTimeStamp = 0L
    // Unchecking ends the highlight once the button is no longer pressed.
    button.isChecked = false
  }

  private fun runPicking(button: RadioButton, isPlus: Boolean) {
    pendingPick?.let { button.removeCallbacks(it) }
    pendingPick = null
    if (button.isPressed) {
      if (!button.isChecked) button.isChecked = true

      val currentValue = value
      if (isPlus) {
        if (currentValue < hiLimit) {
          value = currentValue + 1
          numberChangedListener?.onNumberChanged(value)
        }
      } else {
        if (currentValue > lowLimit) {
          value = currentValue - 1
          numberChangedListener?.onNumberChanged(value)
        }
      }

      if (velocityTimeStamp == 0L)
        velocityTimeStamp = Calendar.getInstance().timeInMillis

      val now = Calendar.getInstance().timeInMillis
      // Example: the first step sets the timestamp, so deltaT is about 0 and the delay stays 500.
      // Each later repeat that comes more than 100 ms after the timestamp cuts the delay to 450,
      // 400 and so on, never below 50.
      val deltaT = now - velocityTimeStamp!!
      if (deltaT > 100) {
        if (velocityValue > 50)
          velocityValue -= 50
        velocityTimeStamp = now
      }

      // Checks the pressed state again when it fires; after a release it resets instead of
      // stepping.
      val runnable = object : Runnable {
        override fun run() {
          if (button.isPressed) {
            runPicking(button, isPlus)
          } else {
            resetVelocity(button)
          }
        }
      }

      pendingPick = runnable
      button.postDelayed(runnable, velocityValue)
    } else {
      resetVelocity(button)
    }
  }

  /**
   * Returns false so the button still handles the touch for click and long click; a release or
   * outside touch schedules the uncheck.
   */
  private val releaseButtonTouchListener = View.OnTouchListener { _, event ->
    if (event?.action == MotionEvent.ACTION_UP ||
        event?.action == MotionEvent.ACTION_OUTSIDE) {
      numberStepper.postDelayed(checkCleaner, 100L)
    }
    false
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    super.onRestoreInstanceState(state)
    (state as? SavedState)?.let {
      value = it.value
      numberChangedListener?.onNumberChanged(value)
    }
  }

  override fun onSaveInstanceState(): Parcelable? = SavedState(super.onSaveInstanceState(), value)

  /**
   * Writes the parent state, then the value; CREATOR reads them in the same order.
   */
  class SavedState(private val data: Parcelable?, val value: Int) : View.BaseSavedState(data) {
    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<SavedState> {
        override fun createFromParcel(parcel: Parcel): SavedState =
            SavedState(
                parcel.readParcelable(SavedState::class.java.classLoader),
                parcel.readInt()
            )

        override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
      }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeParcelable(data, flags)
      out.writeInt(value)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is SavedState) return false

      if (data != other.data) return false
      if (value != other.value) return false

      return true
    }

    override fun hashCode(): Int {
      var result = data?.hashCode() ?: 0
      result = 31 * result + value
      return result
    }

    override fun toString(): String = "SavedState(data=$data, value=$value)"
  }

  init {
    inflate(context, R.layout.view_number_stepper, this)
    numberStepper = findViewById(R.id.numberStepper)
    numberStepper.setOnCheckedChangeListener { radioGroup, i ->
      if (radioGroup.checkedRadioButtonId != -1) {
        // A check made while the button is not pressed, such as one made from code, is cleared
        // after 100 ms.
        if (!radioGroup.findViewById<RadioButton>(i).isPressed) {
          radioGroup.postDelayed(checkCleaner, 100L)
        }
      }
    }

    plusButton = findViewById(R.id.plusButton)
    plusButton.setOnClickListener {
      runPicking(it as RadioButton, true)
    }
    // Returning true consumes the long click, so no click step follows when the button is
    // released.
    plusButton.setOnLongClickListener {
      check(it.id)
      runPicking(it as RadioButton, true)
      true
    }
    plusButton.setOnTouchListener(releaseButtonTouchListener)

    minusButton = findViewById(R.id.minusButton)
    minusButton.setOnClickListener {
      runPicking(it as RadioButton, false)
    }
    minusButton.setOnLongClickListener {
      check(it.id)
      runPicking(it as RadioButton, false)
      true
    }
    minusButton.setOnTouchListener(releaseButtonTouchListener)
  }
}
