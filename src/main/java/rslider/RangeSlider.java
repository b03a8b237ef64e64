package rslider;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

/**
 * A vertical slider with two thumbs. The lower thumb gives getValue(), the upper one
 * getUpperValue(); the model's extent is the distance between them, so the lower never passes
 * the upper, and every change of either fires the ChangeListeners.
 */
public class RangeSlider extends JSlider {

	public RangeSlider(int min, int max) {
		super(VERTICAL, min, max, min);
		setUpperValue(max);
	}

	@Override
	public void updateUI() {
		setUI(new RangeSliderUI(this));
		updateLabelUIs();
	}

	@Override
	public void setValue(int value) {
		int upper = getUpperValue();
		int lower = Math.max(getMinimum(), Math.min(value, upper));
		getModel().setRangeProperties(lower, upper - lower, getMinimum(), getMaximum(), getValueIsAdjusting());
	}

	public int getUpperValue() {
		return getValue() + getExtent();
	}

	public void setUpperValue(int value) {
		int upper = Math.max(getValue(), Math.min(value, getMaximum()));
		setExtent(upper - getValue());
	}

	/** Paints and drags both thumbs; the base class's thumbRect is the lower one. */
	private static class RangeSliderUI extends BasicSliderUI {

		private final Rectangle upperThumbRect = new Rectangle();
		// 1 lower, 2 upper, 0 both under the pointer (the drag's direction chooses), -1 none
		private int dragged = -1;
		private int pressY;

		RangeSliderUI(RangeSlider slider) {
			super(slider);
		}

		private RangeSlider range() {
			return (RangeSlider) slider;
		}

		@Override
		protected TrackListener createTrackListener(JSlider slider) {
			return new RangeTrackListener();
		}

		@Override
		protected void calculateThumbSize() {
			super.calculateThumbSize();
			upperThumbRect.setSize(thumbRect.width, thumbRect.height);
		}

		@Override
		protected void calculateThumbLocation() {
			super.calculateThumbLocation();
			upperThumbRect.x = thumbRect.x;
			upperThumbRect.y = yPositionForValue(range().getUpperValue()) - upperThumbRect.height / 2;
		}

		@Override
		public void paintTrack(Graphics g) {
			super.paintTrack(g);
			// the kept range between the thumbs
			int top = upperThumbRect.y + upperThumbRect.height / 2;
			int bottom = thumbRect.y + thumbRect.height / 2;
			g.setColor(Color.ORANGE);
			g.fillRect(trackRect.x + trackRect.width / 2 - 2, top, 4, bottom - top);
		}

		@Override
		public void paintThumb(Graphics g) {
			super.paintThumb(g);
			Rectangle lower = thumbRect;
			thumbRect = upperThumbRect;
			super.paintThumb(g);
			thumbRect = lower;
		}

		private class RangeTrackListener extends TrackListener {

			@Override
			public void mousePressed(MouseEvent e) {
				if (!slider.isEnabled())
					return;
				pressY = e.getY();
				boolean upper = upperThumbRect.contains(e.getPoint());
				boolean lower = thumbRect.contains(e.getPoint());
				dragged = upper && lower ? 0 : upper ? 2 : lower ? 1 : -1;
				if (dragged >= 0)
					slider.setValueIsAdjusting(true);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (dragged == 0)
					dragged = e.getY() > pressY ? 1 : 2;
				int value = valueForYPosition(e.getY());
				if (dragged == 1)
					range().setValue(value);
				else if (dragged == 2)
					range().setUpperValue(value);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				if (dragged >= 0)
					slider.setValueIsAdjusting(false);
				dragged = -1;
			}

			@Override
			public boolean shouldScroll(int direction) {
				return false;
			}
		}
	}
}
