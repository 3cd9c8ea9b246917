/*
 * Declares TypedListener, a BaseListener subtype with a type parameter R and no members of its
 * own.
 */
package app.listeners

interface TypedListener<R> : BaseListener
