/*
 * Shows a store of purchasable gem packages in a three-column grid, under a top bar with a back
 * arrow, a title and the user's diamond count. GemsStoreScreen keeps a remembered state list that
 * the RevenueCat offerings callback fills, and the grid reads from it. buildPackageGrid drops
 * lifetime packages and emits one PackageCard per remaining package. Each card reads its gem
 * amount from the package identifier, and that amount selects the card image through
 * drawableForGemsAmount. Tapping a card plays the menu select sound, and tapping the arrow plays
 * it and then pops the back stack.
 */
package app.torvafen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.jokers.DiamondCount
import app.storage.LocalSoundPlayer
import app.storage.LocalGameViewModel
import sound.SoundPlayer
import app.theme.PackageTextColor
import com.renvevel.millionairetrivia.R
import com.renvevel.millionairetrivia.model.Music
import com.renvevel.trivia.GameViewModel
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PackageType
import com.revenuecat.purchases.Purchases

@Composable
fun GemsStoreScreen(
    navController: NavController,
    viewModel : GameViewModel = LocalGameViewModel.current,
) {
    val soundPlayer = LocalSoundPlayer.current
    // The list is remembered, so it survives recomposition, and it is a snapshot list, so the
    // callback's addAll makes the grid recompose with the new packages.
    val list = remember { mutableStateListOf<Package>() }
    val context = LocalContext.current

    // The constant key runs the fetch once per entry into composition rather than on every
    // recomposition. If there is no current offering, orEmpty adds nothing and the grid stays
    // empty.
    LaunchedEffect(true) {
        Purchases.sharedInstance.getOfferingsWith { list.addAll(it.current?.availablePackages.orEmpty()) }
    }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        GemsTopBar(
            onBackClicked = { navigateBack(navController) },
            viewModel = viewModel,
            soundPlayer = soundPlayer

        )

        // The content lambda hands its LazyGridScope receiver to buildPackageGrid, which adds the
        // cells to it.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalArrangement = Arrangement.SpaceBetween,
            content = { buildPackageGrid(list, soundPlayer, this) }
        )
    }
}

private fun navigateBack(navController: NavController) {
    navController.popBackStack()
}

fun buildPackageGrid(
    list: SnapshotStateList<Package>,
    soundPlayer: SoundPlayer,
    scope: LazyGridScope
) {
    // Each PackageCard calls this with its package and parsed amount; the callback plays the menu
    // select sound.
    val onPackageClicked : ((Package, Int) -> Unit) = { _package, amount ->
        soundPlayer.play(Music.MENU_ITEM_SELECT.file)
    }

    // The filter runs each time the grid content is built, so a package of type LIFETIME never
    // gets a cell.
    scope.items(
        items = list.filter { it.packageType != PackageType.LIFETIME }
    ) { _package  -> PackageCard(_package, onPackageClicked) }
}

@Composable
fun PackageCard(
    _package: Package,
    onPackageClicked: (Package, Int) -> Unit
) {
    // The amount is the identifier text before its last underscore, so "350_gems" gives "350". An
    // identifier with no underscore is kept whole, and if the text is not numeric, toInt here and
    // in drawableForGemsAmount throws NumberFormatException.
    val amount = _package.identifier.substringBeforeLast("_")
    Box(
        modifier = Modifier
            .padding(8.dp)
            .clickable(onClick = { onPackageClicked.invoke(_package, amount.toInt()) }),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            painter = painterResource(id = drawableForGemsAmount(amount)),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
        )
        Text(
            text = amount,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(4.dp),
            color = PackageTextColor,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold
        )
        // The formatted price is the product's price as a ready-to-display string, shown as is.
        val price = _package.product.price.formatted
        Text(
            text = price,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(8.dp),
            color = PackageTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@DrawableRes
fun drawableForGemsAmount(amount: String): Int = when(amount.toInt()){
    100 -> R.drawable.btn_gems_100
    220 -> R.drawable.btn_gems_220
    350 -> R.drawable.btn_gems_350
    500 -> R.drawable.btn_gems_500
    750 -> R.drawable.btn_gems_750
    else -> R.drawable.btn_gems_1250
}

@Composable
fun GemsTopBar(
    modifier: Modifier = Modifier,
    onBackClicked: Runnable,
    viewModel: GameViewModel,
    soundPlayer: SoundPlayer = LocalSoundPlayer.current,
) {
    // observeAsState recomposes the bar whenever the user LiveData changes. Its value is null
    // until the first emission and is passed to DiamondCount as is.
    val user = viewModel.user.observeAsState()
    Box(contentAlignment = Alignment.TopStart) {
        Image(
            painter = painterResource(id = R.drawable.topbar_categories),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .align(Alignment.Center),
            contentScale = ContentScale.FillBounds
        )

        // Because padding comes before clickable, only the arrow itself responds to taps, not the
        // 28dp margin around it.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_back),
            contentDescription = null,
            modifier = Modifier
                .padding(28.dp)
                .align(Alignment.CenterStart)
                .clickable {
                    // The sound is started before the back navigation runs, so it begins while
                    // this screen is still shown.
                    soundPlayer.play(Music.MENU_ITEM_SELECT.file)
                    onBackClicked.run()
                }
        )
        Text(
            text = stringResource(id = R.string.gems_store),
            modifier = Modifier
                .align(Alignment.Center),
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        )

        /** Diamonds **/
        DiamondCount(
            modifier = Modifier.align(Alignment.CenterEnd),
            user = user.value
        )
    }
}
