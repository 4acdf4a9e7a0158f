/*
 * Draws the telephone joker's bar: a background image with a centered label and, near its right
 * end, the letter A to D chosen by index.
 */
package app.jokers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvevel.millionairetrivia.R

@Composable
fun drawTelephoneJoker(index: Int) {
    val letter: List<Char> = listOf('A', 'B', 'C', 'D')
    // Box stacks children in declaration order, so the image lies beneath both texts.
    Box {
        Image(
            painter = painterResource(id = R.drawable.bar_call_joker),
            contentDescription = null
        )
        Text(stringResource(R.string.telephone_joker_text), modifier = Modifier.align(Alignment.Center))
        // index must lie in 0 to 3; any other value makes the list lookup throw
        // IndexOutOfBoundsException.
        Text(
            letter[index].toString(),
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .padding(end = 32.dp),
            fontSize = 32.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
