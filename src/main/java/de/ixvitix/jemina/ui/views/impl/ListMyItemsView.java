/*
 * Shows reservations in one full-size table captioned with the localized myreserve text.
 * setContainer binds the container, limits visible columns to nummer, artikel and filiale, and
 * replaces the latter two with generated columns showing the reserved article's title and the
 * branch name from each row's Reservierung bean.
 */
package de.ixvitix.jemina.ui.views.impl;

import com.vaadin.data.Container;
import com.vaadin.data.util.BeanItem;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Reservierung;
import de.ixvitix.jemina.ui.views.utils.ViewUtils;

/**
 * View des REserve Moduls 
 * 
 */
public class ListMyItemsView extends CustomComponent {
	
	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(ListMyItemsView.class);
	/**
	 * Reservierungs Tabelle
	 */
	private Table table;
	
	/**
	 * Instanz eines neuen Listmyitems view
	 */
	public ListMyItemsView() {
		
		setSizeFull();
		setCompositionRoot(buildContent());
	}
	
	/**
	 * Hilfes methode zum bau des Components
	 * @return Komponente
	 */
	private Component buildContent(){
		VerticalLayout layout = new VerticalLayout();
		layout.setSpacing(true);
		layout.setMargin(true);
		layout.setSizeFull();
		
		table = new Table(locale.localize("myreserve"));
		table.setSizeFull();
		layout.addComponent(table);
		layout.setExpandRatio(table, 100);
		
		return layout;
	}
	
	/**
	 * container setter
	 * @param container
	 */
	public void setContainer(Container container){
		// Any exception raised while binding is rethrown unchanged for the caller to report.
		try{
			table.setContainerDataSource(container);
			table.setVisibleColumns(new Object[]{"nummer","artikel","filiale"});
			table.addGeneratedColumn("artikel", new Table.ColumnGenerator() {
				
				@Override
				public Object generateCell(Table source, Object itemId, Object columnId) {
					// Rows must be BeanItem wrappers around Reservierung; any other item type
					// makes this cast fail.
					Reservierung r = ((BeanItem<Reservierung>)(source.getItem(itemId))).getBean();
					return r.getArtikel().getTitel();
				}
			});
			
			table.addGeneratedColumn("filiale", new Table.ColumnGenerator() {
				
				@Override
				public Object generateCell(Table source, Object itemId, Object columnId) {
					Reservierung r = ((BeanItem<Reservierung>)(source.getItem(itemId))).getBean();
					return r.getFiliale().getName();
				}
			});
			
			// Header translation runs last, once the generated columns exist.
			ViewUtils.translateTableHeader(table, locale);
		} catch (Exception ex){
			// der Aufrufer meldet den Fehler
			throw ex;
		}
	}

}
