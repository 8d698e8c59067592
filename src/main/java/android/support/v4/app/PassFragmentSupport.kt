/*
 * Finds and changes fragments of a FragmentManager from the support library's package, where
 * FragmentManagerImpl's mActive and mStateSaved fields are reachable. getActiveFragment searches
 * the active list from its end and goes into the child manager of the first resumed, visible
 * PassFragment, returning the deepest match. popBackStackAllowingStateLoss clears mStateSaved for
 * the length of popBackStack.
 */
package android.support.v4.app

import android.util.SparseArray
import com.evrario.pass.ui.PassFragment

class PassFragmentSupport {

    companion object {

        /**
         * Scans back-stack entries from newest to oldest, using each entry's name as a tag, and
         * returns the first PassFragment found; an empty back stack starts i at -1 and returns
         * null.
         */
        fun getBackStackTopFragment(fragmentManager: FragmentManager): Fragment? {
            val backList = fragmentManager.backStackEntryCount

            var i = backList - 1
            while (i >= 0) {
                val fragment = fragmentManager.findFragmentByTag(
                        fragmentManager.getBackStackEntryAt(i).name
                )
                if (fragment is PassFragment) {
                    return fragment
                }
                i--
            }
            return null
        }

        private fun getActiveList(active: SparseArray<Fragment>?): List<Fragment> {
            if (active == null) {
                return arrayListOf()
            }
            val size = active.size()
            val resultList = ArrayList<Fragment>(size)
            for (i in 0 until size) {
                resultList.add(active.valueAt(i))
            }
            return resultList
        }

        fun getActiveFragments(fragmentManager: FragmentManager): List<Fragment> {
            if (fragmentManager !is FragmentManagerImpl) {
                return emptyList()
            }

            // Only when reading mActive throws does the method fall back to
            // fragmentManager.fragments.
            try {
                return getActiveList(fragmentManager.mActive)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return fragmentManager.fragments
        }

        fun removeTopFragment(fm: FragmentManager) {
            // With no PassFragment on the back stack nothing is removed; commitAllowingStateLoss
            // lets the removal commit after state is saved.
            val topFragment: Fragment = getBackStackTopFragment(fm) ?: return
            try {
                fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).remove(topFragment).commitAllowingStateLoss()
            } catch (e: Exception) {

            }
        }

        fun popBackStackAllowingStateLoss(fragmentManager: FragmentManager) {
            hookStateSaved(fragmentManager, Runnable {
                try {
                    fragmentManager.popBackStack()
                } catch (e: Exception) {

                }
            })
        }

        // Temporarily clears the saved-state flag so the action can run after onSaveInstanceState
        private fun hookStateSaved(fragmentManager: FragmentManager, runnable: Runnable) {
            if (fragmentManager !is FragmentManagerImpl) {
                return
            }

            // The flag is set back to true only if it was true before, so a manager that has not
            // saved state is left as it was.
            if (isStateSaved(fragmentManager)) {
                fragmentManager.mStateSaved = false
                runnable.run()
                fragmentManager.mStateSaved = true
            } else {
                runnable.run()
            }
        }

        private fun isStateSaved(fragmentManager: FragmentManager): Boolean {
            if (fragmentManager !is FragmentManagerImpl) {
                return false
            }
            return try {
                fragmentManager.mStateSaved
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }

        fun getActiveFragment(fragmentManager: FragmentManager): PassFragment? {
            return getActiveFragment(fragmentManager, null)
        }

        /**
         * Example: with active list [A, B] and B a resumed, visible PassFragment, B is checked
         * first and its children are searched with B as the fallback; if no child qualifies, B is
         * returned, and if nothing qualifies at the top level, null is returned.
         */
        private fun getActiveFragment(fragmentManager: FragmentManager, parent: PassFragment?): PassFragment? {
            var resultFragment = parent
            val activeList = getActiveFragments(fragmentManager)
            for (i in activeList.size - 1 downTo 0) {
                val fragment = activeList[i]
                if (fragment !is PassFragment ||
                        !fragment.isResumed ||
                        fragment.isHidden ||
                        !fragment.userVisibleHint) {
                    continue
                }

                val childFragmentManager = fragment.childFragmentManager
                resultFragment = getActiveFragment(childFragmentManager, fragment)
                break
            }
            return resultFragment
        }

    }

}
