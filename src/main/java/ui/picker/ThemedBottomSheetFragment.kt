package ui.picker

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Base of the app's bottom-sheet pickers (LocationPickerFragment). */
abstract class ThemedBottomSheetFragment : BottomSheetDialogFragment()
