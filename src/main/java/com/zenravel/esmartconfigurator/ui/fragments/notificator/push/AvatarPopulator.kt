/*
 * Fills a LargeSubtitledIconView with an avatar, a title and a subtitle that describe the selected
 * push receivers. processData leaves the view untouched on null data and resets it through
 * dropLargeSubtitledIconViewToDefaults when the user list is empty. Otherwise it takes the name
 * from one user and the icon from one or several avatars. Each subtitle comes from passing three
 * keys and a count to Converters.getDeclension and formatting the string it returns.
 */
package com.zenravel.esmartconfigurator.ui.fragments.notificator.push

import android.content.res.ColorStateList
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator
import com.zenravel.esmartconfigurator.model.dataStates.PushReceiversSelectionViewModel
import com.zenravel.esmartconfigurator.tools.Converters
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit
import com.zenravel.esmartconfigurator.ui.views.LargeSubtitledIconView

class AvatarPopulator(private val largeSubtitledIconView: LargeSubtitledIconView) {
    fun dropLargeSubtitledIconViewToDefaults() {
        val largeSubtitledIconViewImg = BitmapFactory.decodeResource(
            largeSubtitledIconView.resources, R.drawable.ic_avatar_img)
        // The default avatar drawable is tinted with R.color.tint, resolved through the
        // application instance.
        largeSubtitledIconView.consumeBitmapIcon(largeSubtitledIconViewImg, ColorStateList.valueOf(
            ContextCompat.getColor(EsmartConfigurator.getInstance(), R.color.tint)) )
        largeSubtitledIconView.title = largeSubtitledIconView.resources.getString(
            R.string.pushReceiversNotSelectedYet)
        val stringNo = Converters.getDeclension(
            arrayOf("pushReceiversSelectedNo0", "pushReceiversSelectedNo1",
                "pushReceiversSelectedNo2"), 0, true)
        // The count 0 and an empty second argument fill the same two placeholders that processData
        // fills with the user count and the card phrase.
        val subTitle = String.format(stringNo, 0, "")
        largeSubtitledIconView.subTitle = subTitle
    }

    internal fun processData(data: PushReceiversSelectionViewModel.DataForPopulation?) {
        data?.let {
            if (it.userList.size == 0)
                dropLargeSubtitledIconViewToDefaults()
            else {
                // last() takes the final entry in the map's iteration order, and that user's names
                // lead the title.
                val userInfoDescription = data.userList.values.last()
                val title: String
                var plusMore = ""
                if (it.userList.size > 1) {
                    // With three users, for example, the title suffix is the "and more" text
                    // followed by 2.
                    title = String.format("%s %d",
                        largeSubtitledIconView.resources.getString(R.string.pushReceiversTitleAndMore),
                        data.userList.size - 1)
                    largeSubtitledIconView.consumeBitmapIcon(
                        ImagesToolkit.mergedAvatars(
                            it.positionIndex, data.userList
                        ))
                } else {
                    // With a single user the suffix is empty, so the formatted title ends with a
                    // space.
                    title = ""
                    largeSubtitledIconView.consumeBitmapIcon(ImagesToolkit.makeBitmapRounded(
                        userInfoDescription.avatar))
                }
                // The card phrase is added only when the user count differs from cardIdsCount; for
                // example, 2 users and 3 cards give a phrase formatted with 3.
                if (data.userList.size != data.cardIdsCount)
                    plusMore = Converters.getDeclension(
                        arrayOf("pushReceiversSelectedWithCardsNo0",
                            "pushReceiversSelectedWithCardsNo1", "pushReceiversSelectedWithCardsNo2"),
                        data.cardIdsCount, true).format(data.cardIdsCount)
                largeSubtitledIconView.title = String.format("%s %s %s",
                    userInfoDescription.firstName, userInfoDescription.lastName, title)

                val stringNo = Converters.getDeclension(
                    arrayOf("pushReceiversSelectedNo0", "pushReceiversSelectedNo1",
                        "pushReceiversSelectedNo2"), data.userList.size, true)
                val subTitle = String.format(stringNo, data.userList.size, plusMore)
                largeSubtitledIconView.subTitle = subTitle
            }
        }
    }
}
