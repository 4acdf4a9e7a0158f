/*
 * Either a Local resource id or an Aws file id plus a bucket name.
 */
package com.renvevel.trivia.model

sealed class QuestionLoadType {
    data class Local(val resourceId: Int) : QuestionLoadType()
    data class Aws(val awsDefaultQuestionFile: Int, val awsBucketName: String) : QuestionLoadType()
}
