/*
 * Keeps one shared reference per application object (the EV, IR and stereo calibrators, the main
 * window, panels, tabs, menu bar, report view and image helpers) in static fields, so every
 * objectsStore instance created anywhere reads and writes the same set. Setters store whatever
 * they are given and getters return it, or null if nothing was stored yet. The image I/O and
 * image-processing helpers are the exception: each is built on its first request and that one
 * object is handed out afterwards. FrontEnd's constructor fills most slots, registering the
 * calibrators last.
 */
package fenvoTra;

import PDFViewer.src.guiReport;

import gui.FrontEnd;
import gui.FusionPanel;
import gui.tabAnalysis_v2;
import gui.tabCalibration;
import gui.workspacePanel;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

public class objectsStore {
	
	/**
	 * Every field is static, so the stored value belongs to the class rather than to the instance
	 * whose setter wrote it; each starts null.
	 */
	private static monoCameraCalibrator_v2 camEV = null;
	private static monoCameraCalibrator_v2 camIR = null;
	private static stereoCameraCalibrator  stereo = null;
	private static FrontEnd frontEnd = null;
	private static FusionPanel fusionPanel = null;
	private static tabAnalysis_v2 tabAnalysis = null;
	private static tabCalibration tabCalibration = null;
	private static workspacePanel wS = null;
	private static JMenuBar menuBar = null;
	private static JTabbedPane mTabPane = null;
	private static guiReport tabReport = null;
	private static imageIO imgIO = null;
	private static imageProcessing imgProcessing = null;
	
	/**
	 * The setter just overwrites the slot; a second call replaces the earlier calibrator for every
	 * reader.
	 */
	public synchronized void setCamEV(monoCameraCalibrator_v2 camEV) {
		objectsStore.camEV = camEV;
	}
	public monoCameraCalibrator_v2 getCamEV() {
		return objectsStore.camEV;
	}
	public synchronized void setCamIR(monoCameraCalibrator_v2 camIR) {
		objectsStore.camIR = camIR;
	}
	public monoCameraCalibrator_v2 getCamIR() {
		return objectsStore.camIR;
	}
	public synchronized void setStereo(stereoCameraCalibrator stereo) {
		objectsStore.stereo = stereo;
	}
	public stereoCameraCalibrator getStereo() {
		return objectsStore.stereo;
	}
	public synchronized void setFrontEnd(FrontEnd frontEnd) {
		objectsStore.frontEnd = frontEnd;
	}
	public FrontEnd getFrontEnd() {
		return objectsStore.frontEnd;
	}
	/**
	 * Lazily creates the helper on the first call; later calls, through any instance, get that
	 * same object, so its lists of panels and files are shared state.
	 */
	public imageIO getImageIO() {
		if(objectsStore.imgIO==null){
			objectsStore.imgIO = new imageIO();
		}
		return objectsStore.imgIO;
	}
	public synchronized void setFusionPanel(FusionPanel fusionPanel) {
		objectsStore.fusionPanel = fusionPanel;
	}
	public FusionPanel getFusionPanel() {
		return objectsStore.fusionPanel;
	}
	public void setTabAnalysis(tabAnalysis_v2 tabAnalysis) {
		objectsStore.tabAnalysis = tabAnalysis;
	}
	public tabAnalysis_v2 getTabAnalysis() {
		return objectsStore.tabAnalysis;
	}
	/**
	 * Same first-call creation as getImageIO, giving one shared image-processing object.
	 */
	public imageProcessing getImageProcessing() {
		if(objectsStore.imgProcessing==null){
			objectsStore.imgProcessing = new imageProcessing();
		}
		return objectsStore.imgProcessing;
	}
	public synchronized void setTabCalibration(tabCalibration tabCalibration) {
		objectsStore.tabCalibration = tabCalibration;
	}
	public tabCalibration getTabCalibration() {
		return objectsStore.tabCalibration;
	}
	public synchronized void setWorkspacePanel(workspacePanel wS) {
		objectsStore.wS = wS;
	}
	public workspacePanel getWorkspacePanel() {
		return objectsStore.wS;
	}
	public synchronized void setMenuBar(JMenuBar menuBar) {
		objectsStore.menuBar = menuBar;
	}
	public JMenuBar getMenuBar() {
		return objectsStore.menuBar;
	}
	public synchronized void setMainTabbedPane(JTabbedPane mTabPane) {
		objectsStore.mTabPane = mTabPane;
	}
	public JTabbedPane getMainTabbedPane() {
		return objectsStore.mTabPane;
	}
	public synchronized void setGuiReport(guiReport tabR) {
		objectsStore.tabReport = tabR;
	}
	public guiReport getGuiReport() {
		return objectsStore.tabReport;
	}

}
