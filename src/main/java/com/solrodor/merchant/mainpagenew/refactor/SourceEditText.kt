/*
 * A pill-shaped input that pairs an order-source logo with a text field and animates the field's
 * width between three states. Tapping the logo toggles FullState and SmallState, and focus changes
 * swap SmallState and LargeState. Every write to currentState records oldState and starts the
 * matching width animation. onStateChange hears about the change only when that animation ends.
 */
package com.solrodor.merchant.mainpagenew.refactor

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import kotlinx.android.synthetic.main.view_layout_source_edit_text.view.*
import kotlin.properties.Delegates

class SourceEditText @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defThemeInt: Int = 0) : LinearLayout(context, attributeSet, defThemeInt) {
	/**
	 * Width bounds are pixels converted from dp at construction; FullState stores the MATCH_PARENT
	 * constant instead of a size.
	 */
	sealed class State(private val minWidth: Int, private val maxWidth: Int) {
		private var active = false
		fun setActive(active: Boolean) {
			this.active = active
		}

		fun isActive() = active
		fun getMinWidth() = minWidth
		fun getMaxWidth() = maxWidth

		class FullState : State(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
		class SmallState : State(dp2px(75F), dp2px(95F))
		class LargeState : State(dp2px(105F), dp2px(105F))
	}

	/**
	 * Kept as a string so it can be compared with OrderSourceType tags.
	 */
	private var source: String = OrderSourceType.OTHER.getType()
	val editText: EditText by lazy { findViewById<EditText>(R.id.etText) }
	private var changeFocusBySelf = false

	var customOpenAnimator: (SourceEditText.() -> ObjectAnimator)? = null
	var customCloseAnimator: (SourceEditText.() -> ObjectAnimator)? = null
	var onStateChange: ((State, State) -> Unit)? = null
	private val animDuration = 250L

	/**
	 * The callback runs after the new value is stored, and only when the class differs, so
	 * reassigning SmallState in SmallState animates nothing. oldState is written first because
	 * getStartWidth and the animation listeners read it.
	 */
	var currentState: State by Delegates.observable(State.FullState() as State) { _, old, new ->
		if (new::class.java != old::class.java) {
			oldState = old
			notifyStateChange(old, new)
		}
	}
	var oldState: State = State.FullState()

	init {
		View.inflate(context, R.layout.view_layout_source_edit_text, this)
		// Reads the first styleable entry, using the default 9 when the attribute is absent.
		context.obtainStyledAttributes(attributeSet, R.styleable.SourceEditText).apply {
			source = getInt(0, 9).toString()
			recycle()
		}
		// A tag matching no branch keeps the layout's default logo and background.
		when (source) {
			OrderSourceType.OTHER.getType() -> {
				ivLogo.setImageResource(R.drawable.icon_order_source_qita)
				setBackgroundResource(R.drawable.shape_rect_round_ff3e3e_s1dp_100dp)
			}
			OrderSourceType.ELEME.getType() -> {
				ivLogo.setImageResource(R.drawable.icon_order_source_eleme)
				setBackgroundResource(R.drawable.shape_rect_round_0297ff_s1dp_100dp)
			}
			OrderSourceType.MEITUAN.getType() -> {
				ivLogo.setImageResource(R.drawable.icon_order_source_meituan)
				setBackgroundResource(R.drawable.shape_rect_round_fdce58_s1dp_100dp)
			}
		}
		// From FullState a tap gives SmallState, so the field animates from its current width to
		// 75dp. From SmallState or LargeState a tap returns to FullState, shrinking the field to
		// zero and hiding it.
		ivLogo.setOnClickListener {
			val state = when (currentState) {
				is State.FullState -> State.SmallState()
				is State.SmallState, is State.LargeState -> State.FullState()
			}
			currentState = state
		}
		etText.apply {
			// Losing focus in SmallState widens to LargeState (105dp), and regaining it narrows to
			// 75dp; in FullState focus does nothing.
			onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
				if (!hasFocus && currentState is State.SmallState) {
					currentState = State.LargeState()
				} else if (hasFocus && currentState is State.LargeState) {
					currentState = State.SmallState()
				}
			}
			// Only Done is consumed; returning false leaves other actions to default handling.
			setOnEditorActionListener { view, actionId, event ->
				if (view == editText && actionId == EditorInfo.IME_ACTION_DONE) {
					hideKeyboard()
					true
				} else {
					false
				}
			}
		}
	}

	/**
	 * Clearing focus fires the focus listener, so SmallState moves to LargeState.
	 */
	private fun hideKeyboard(clearFocus: Boolean = true) {
		val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
		inputMethodManager?.hideSoftInputFromWindow(editText.windowToken, 0)
		if (clearFocus) {
			editText.clearFocus()
		}
	}

	// Moves the cursor to the end (or start) of the text
	private fun animateEditText(view: EditText, toEnd: Boolean = true) {
		view.setSelection(if (toEnd) view.text.length else 0)
	}

	/**
	 * The width comes from the state being left: the minimum for SmallState, the maximum for the
	 * others.
	 */
	private fun getStartWidth(): Int {
		return when (oldState) {
			is State.SmallState -> oldState.getMinWidth()
			is State.LargeState -> oldState.getMaxWidth()
			is State.FullState -> oldState.getMaxWidth()
		}
	}

	/**
	 * Entered for FullState: when the animation ends the label and field are hidden.
	 */
	private fun getAnim1(): ObjectAnimator {
		return ObjectAnimator.ofInt(etText, "width", getStartWidth(), 0).apply {
			duration = animDuration
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					textView.visibility = View.GONE
					etText.visibility = View.GONE
					onStateChange?.invoke(oldState, currentState)
				}
			})
		}
	}

	private fun getAnim2(): ObjectAnimator {
		// Starts from the field's actual width, so an expansion interrupted midway continues
		// smoothly.
		return ObjectAnimator.ofInt(etText, "width", etText.width, currentState.getMinWidth()).apply {
			duration = animDuration
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					textView.visibility = View.VISIBLE
					etText.visibility = View.VISIBLE
					animateEditText(etText)
					onStateChange?.invoke(oldState, currentState)
				}
			})
		}
	}

	private fun getAnim3(): ObjectAnimator {
		return ObjectAnimator.ofInt(etText, "width", etText.width, currentState.getMinWidth()).apply {
			duration = animDuration
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					textView.visibility = View.VISIBLE
					etText.visibility = View.VISIBLE
					animateEditText(etText)
					onStateChange?.invoke(oldState, currentState)
				}
			})
		}
	}

	private fun getAnim4(): ObjectAnimator {
		return ObjectAnimator.ofInt(etText, "width", etText.width, currentState.getMaxWidth()).apply {
			duration = animDuration
			addListener(object : AnimatorListenerAdapter() {
				override fun onAnimationEnd(animation: Animator) {
					textView.visibility = View.VISIBLE
					etText.visibility = View.VISIBLE
					onStateChange?.invoke(oldState, currentState)
				}
			})
		}
	}

	/**
	 * The parameters shadow the properties of the same names. Listeners get the property values
	 * current when the animation ends.
	 */
	private fun notifyStateChange(oldState: State, currentState: State) {
		when (currentState) {
			is State.FullState -> {
				currentState.setActive(true)
				getAnim1().start()
			}
			is State.SmallState -> {
				currentState.setActive(true)
				getAnim2().start()
			}
			is State.LargeState -> {
				currentState.setActive(true)
				getAnim3().start()
			}
		}
	}

	/**
	 * True only in FullState, where getAnim1 hides the field.
	 */
	fun isExpanded() = currentState is State.FullState

	fun setChangeFocusBySelf(changeFocusBySelf: Boolean) {
		this.changeFocusBySelf = changeFocusBySelf
	}
}
