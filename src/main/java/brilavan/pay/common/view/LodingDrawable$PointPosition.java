/*
 * Annotation holding three point indexes, 0 to 2, as int constants.
 */
package brilavan.pay.common.view;

@interface LodingDrawable$PointPosition
{
    int POINT_ONE = 0;
    int POINT_THERE = 2;
    int POINT_TOW = 1;
}
