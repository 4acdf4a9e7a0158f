/*
 * Holds the state of one trivia game and the current player for the screens, exposed as LiveData,
 * StateFlow and Compose state lists. The player comes from a mediator over a local dao user and a
 * Firestore user. Once setFbUser runs, only the Firestore user feeds the mediator, and saveUser
 * writes to Firestore instead of the dao. Each level change, together with the question list,
 * picks one unasked question by difficulty and configured category, and answerData shuffles that
 * question's answers. The gem and statistic methods change the current user object in place and
 * then persist it through saveUser.
 */
package com.renvevel.trivia

import app.storage.ConfigManager
import app.storage.FirestoreManager
import app.storage.LanguageSwitcher
import app.storage.QuestionBuilder
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.renvevel.trivia.model.AnswerData
import com.renvevel.trivia.model.Joker
import com.renvevel.trivia.model.JokerState
import com.renvevel.trivia.model.Language
import com.renvevel.trivia.model.Level
import com.renvevel.trivia.model.Question
import com.renvevel.trivia.model.User
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GameViewModel(
  private val questionBuilder: QuestionBuilder,
  val firestoreManager: FirestoreManager,
  val configManager: ConfigManager,
  val userDao: User.Dao
) : ViewModel() {
  private val _fbUser = MutableLiveData<User?>()
  private val dbUser = userDao.getLiveUser()
  /**
   * Whichever source emitted a non-null user last wins; null emissions are ignored, so the last
   * known user is kept.
   */
  val user = MediatorLiveData<User?>().apply {
    addSource(_fbUser) {
      it?.let { this.value = it }
    }
    addSource(dbUser) {
      it?.let { this.value = it }
    }
  }

  private val _millionWon = MutableLiveData<Boolean>().apply { value = false }
  val millionWon: LiveData<Boolean> = _millionWon

  private var _selectedChoiceIndex = MutableStateFlow<Int?>(null)
  val selectedChoiceIndex = _selectedChoiceIndex.asStateFlow()

  /**
   * Starts with every Joker entry; clearAllStoredData restores the full set, while
   * usedJokersInLevel is also emptied per question by clearQuestionData.
   */
  val availableJokerTotal = mutableStateListOf(*Joker.entries.toTypedArray())
  val usedJokerTotal = mutableStateListOf<Joker>()
  val usedJokersInLevel = mutableStateListOf<Joker>()
  private var _selectedJoker = MutableLiveData<Joker?>()
  val selectedJoker: LiveData<Joker?> = _selectedJoker

  private var _level = MutableLiveData<Level>().apply { value = Level.Level0 }
  val level: LiveData<Level> = _level

  /**
   * The set is mutated in place by addAskedQuestion, so adding an id never makes this LiveData
   * emit again.
   */
  private var _askedQuestionIds = MutableLiveData<MutableSet<Int>>().apply { value = mutableSetOf() }
  val askedQuestionIds: LiveData<MutableSet<Int>> = _askedQuestionIds

  private val _allQuestions = MutableLiveData<List<Question>>()
  private val allQuestions: LiveData<List<Question>> = _allQuestions

  val question: LiveData<Question?> = level.switchMap { lvl ->
    // Picks only when the question list reaches this source; a map would also pick once more
    // on creation, using up the questions of the level.
    MediatorLiveData<Question?>().apply { addSource(allQuestions) { questions: List<Question> ->
      val askedQsInThisSession: Set<Int>? = askedQuestionIds.value
      // Question difficulty rises by one every three levels
      val forLevel = if (lvl.step == 0) 1 else 1 + lvl.step / 3
      val category = configManager.loadConfig().category
      val filteredQuestions = questions
        .filter { it.level == forLevel }
        .filter { category == null || category == it.category }
        .filter { askedQsInThisSession.isNullOrEmpty() || !askedQsInThisSession.contains(it.id) }

      // The id is recorded at the moment of picking, so later picks in the same game skip it.
      value = filteredQuestions.shuffled().randomOrNull()?.also { addAskedQuestion(it) }
    } }
  }

  /**
   * Example: if correct lands at index 2, the other indexes [0, 1, 3] are shuffled and the first
   * two are kept, so exactly two of the three wrong positions are always listed.
   */
  val answerData: LiveData<AnswerData?> = question.map {
    it?.run {
      val allAnswers = mutableListOf(correct, wrong_1, wrong_2, wrong_3)
      allAnswers.shuffle()
      val correctIndex = allAnswers.indexOf(correct)
      val wrongIndexesToDisable =
        (0..3).filterNot { it == correctIndex }.shuffled().subList(0, 2)
      AnswerData(
        allAnswers,
        correctIndex,
        wrongIndexesToDisable
      )
    }
  }

  private val currentLanguage = MutableLiveData<Language>().apply { value = configManager.loadConfig().language }

  private val _enableAllButtons = MutableLiveData<Boolean>().apply { value = true }
  val enableAllButtons: LiveData<Boolean> = _enableAllButtons

  private val _oneMoreTryWatchAdUsed = MutableStateFlow(false)
  val oneMoreTryWatchAdUsed = _oneMoreTryWatchAdUsed.asStateFlow()

  private fun addAskedQuestion(question: Question) {
    _askedQuestionIds.value?.add(question.id)
  }

  private fun setLevel(level: Level) {
    _level.value = level
  }

  /**
   * Builds the text from the share_text resource plus the store link, and awards 20 gems right
   * after startActivity returns, whatever the user does in the share target.
   */
  fun share(context: Context, applicationId: String, onSuccess: Runnable? = null) {
    val appLink = "\n" + "https://play.google.com/store/apps/details?id=" + applicationId
    val text = context.getString(R.string.share_text) + appLink
    val intent = Intent()
    intent.action = Intent.ACTION_SEND
    intent.type = "text/plain"
    intent.putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(intent)
    earnGem(20, onSuccess)
  }

  /**
   * changedSuccess gets true before the config is saved and before refreshQuestions runs on the IO
   * dispatcher, so true means the change was accepted, not that the questions are reloaded.
   */
  fun changeQuestionLanguage(
    context: Context,
    language: Language,
    defaultQuestionFileId: Int,
    changedSuccess: (Boolean) -> Unit
  ) {
    val config = configManager.loadConfig()
    if (config.language == language) {
      changedSuccess.invoke(false)
    } else {
      changedSuccess.invoke(true)
      config.language = language
      configManager.saveConfig(config)
      currentLanguage.value = language

      viewModelScope.launch(Dispatchers.IO) {
        LanguageSwitcher.refreshQuestions(context, language, defaultQuestionFileId)
      }
    }
  }

  /**
   * Inserts a user with a random UUID only when none is stored; onCompleted runs after the check
   * or insert, inside the coroutine.
   */
  fun checkUserExistAndSaveIfNot(onCompleted: Runnable) {
    viewModelScope.launch {
      if (userDao.getUser() == null) {
        userDao.insert(User(UUID.randomUUID().toString()))
      }
      onCompleted.run()
    }
  }

  /**
   * Resets for a new game; the asked ids are cleared before the level is set, so a pick made for
   * Level0 does not exclude questions asked in the previous game.
   */
  fun clearAllStoredData() {
    _askedQuestionIds.value?.clear()
    setLevel(Level.Level0)
    _selectedJoker.value = null

    _millionWon.value = false

    usedJokerTotal.clear()
    usedJokersInLevel.clear()
    availableJokerTotal.clear()
    availableJokerTotal.addAll(Joker.entries.toTypedArray())

    viewModelScope.launch { _oneMoreTryWatchAdUsed.emit(false) }
  }

  /**
   * The joker state is cleared at once, but the choice index is cleared later, by a launched emit.
   */
  fun clearQuestionData(stopTimer: () -> Unit) {
    _selectedJoker.value = null
    usedJokersInLevel.clear()
    setSelectedChoiceIndex(null)
    stopTimer.invoke()
  }

  /**
   * Does nothing if there is no current user; diamondCount must be non-null here.
   */
  fun earnGem(count: Int, onSuccess: Runnable?) {
    user.value?.apply {
      diamondCount = diamondCount!! + count
      viewModelScope.launch {
        // saveUser launches its own coroutine, so onSuccess runs once the save is started, not
        // once it finishes.
        saveUser(this@apply)
        onSuccess?.run()
      }
    }
  }

  /**
   * Moves to the entry whose step is one higher, does nothing if there is none, and sets
   * millionWon when that entry is Level15.
   */
  fun increaseLevel() {
    if (_level.value?.step == Level.Level15.step) return
    if (_level.value == null) return

    val step = _level.value?.step
    val toLevel = Level.entries.find { it.step == step?.inc() }
    toLevel?.run {
      setLevel(this)
      if (this == Level.Level15) {
        _millionWon.value = true
      }
    }
  }

  /**
   * Firestore is chosen once a Firestore user was set; until then the dao row is updated.
   */
  fun saveUser(user: User) {
    viewModelScope.launch {
      if (_fbUser.value != null) firestoreManager.saveUser(user)
      else userDao.update(user)
    }
  }

  fun setAllQuestions(questions: List<Question>) {
    _allQuestions.value = questions
  }

  fun setEnableAllButtons(enableAllButtons: Boolean) {
    _enableAllButtons.value = enableAllButtons
  }

  fun setFbUser(user: User) {
    _fbUser.value = user
    // From now on the screens follow the Firestore user only, as saveUser no longer updates the local row.
    this.user.removeSource(dbUser)
  }

  /**
   * Counters that are null stay null, because ?.plus skips them.
   */
  fun setGameStatistic(won: Boolean, prize: Int) {
    user.value?.apply {
      gamesPlayed = gamesPlayed?.plus(1)
      if (won) gamesWon = gamesWon?.plus(1)
      moneyEarned = moneyEarned?.plus(prize)
      viewModelScope.launch { saveUser(this@apply) }
    }
  }

  fun setOneMoreTryWatchAdUsed(used: Boolean) {
    viewModelScope.launch { _oneMoreTryWatchAdUsed.emit(used) }
  }

  /**
   * As with game statistics, null counters are left unchanged.
   */
  fun setQuestionStatistic(trueAnswer: Boolean) {
    user.value?.apply {
      questionAnswered = questionAnswered?.plus(1)
      if (trueAnswer) correctAnswers = correctAnswers?.plus(1)
      viewModelScope.launch { saveUser(this@apply) }
    }
  }

  fun setSelectedChoiceIndex(index: Int?) {
    viewModelScope.launch {
      _selectedChoiceIndex.emit(index)
    }
  }

  /**
   * Example: with 30 gems, spending 30 succeeds and leaves 0, while spending 31 calls onFail; if
   * there is no user, neither callback runs.
   */
  fun spendGem(count: Int, onFail: Runnable, onSuccess: Runnable) {
    user.value?.apply {
      if (count > diamondCount!!) {
        onFail.run()
      } else {
        diamondCount = diamondCount!! - count
        viewModelScope.launch {
          saveUser(this@apply)
          onSuccess.run()
        }
      }
    }
  }

  /**
   * Every joker is selected and recorded for the level; only Usable adds it to usedJokerTotal, and
   * only UsableAfterAd removes it from availableJokerTotal.
   */
  fun useJoker(joker: Joker, state: JokerState) {
    _selectedJoker.value = joker
    usedJokersInLevel.add(joker)

    if (state == JokerState.Usable) usedJokerTotal.add(joker)
    else if (state == JokerState.UsableAfterAd) availableJokerTotal.remove(joker)
  }
}
