/*
 * Profile presenter that can only be built through its nested Factory.
 */
package app.profile2

import profile.ProfileView

class ProfilePresenter private constructor() : BaseProfilePresenter<ProfileView>() {

    class Factory private constructor() {

        companion object {

            fun create(): Factory {
                return Factory()
            }
        }

        /**
         * Returns a new ProfilePresenter on each call; Factory itself is obtained through
         * Factory.create().
         */
        fun create(): ProfilePresenter {
            return ProfilePresenter()
        }
    }

}
