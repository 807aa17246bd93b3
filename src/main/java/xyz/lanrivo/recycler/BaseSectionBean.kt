/*
 * Declares an open class with no members, so other classes may extend it.
 */
package xyz.lanrivo.recycler

open class BaseSectionBean
