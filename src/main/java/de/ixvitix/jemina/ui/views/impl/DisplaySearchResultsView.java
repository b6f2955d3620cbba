package de.ixvitix.jemina.ui.views.impl;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.BeanItem;
import com.vaadin.terminal.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.VerticalSplitPanel;

import de.ixvitix.jemina.i18n.LocalizationManager;
import de.ixvitix.jemina.objects.Artikel;
import de.ixvitix.jemina.ui.components.ArticleIconColumnGenerator;
import de.ixvitix.jemina.ui.components.DisplayArticle;
import de.ixvitix.jemina.ui.components.SearchComponent;
import de.ixvitix.jemina.ui.controlls.impl.DisplaySearchResultsControll;
import de.ixvitix.jemina.ui.views.utils.ViewUtils;

/**
 * Anzeige der suchergebnisse und der ausgewaehlten artikel
 * 
 */
public class DisplaySearchResultsView extends CustomComponent {
    
	private final LocalizationManager locale = LocalizationManager.getLocalizationManager(DisplaySearchResultsView.class);

    /**instanz des Controllers*/
	private DisplaySearchResultsControll controll;
	/**suche eingabe feld*/
	private SearchComponent sucheLeiste;
	/** Artikel Tabelle*/
	private Table table;
	/** Artike anzeig component*/
	private DisplayArticle display;
	
	/**
	 * Instanziiert eine neue Anzeige Objekt
	 * @param ctrl
	 */
	public DisplaySearchResultsView(DisplaySearchResultsControll ctrl) {
		controll = ctrl;
		
		setSizeFull();
		setCompositionRoot(buildContent());
	}

    /**
     * hilfsmethode zum bau der komponente
     * @return the component
     */
	private Component buildContent() {
		VerticalLayout layout = new VerticalLayout();
		layout.setSpacing(true);
		layout.setMargin(true);
		layout.setSizeFull();
		
		sucheLeiste = new SearchComponent();
		layout.addComponent(sucheLeiste);
		layout.setComponentAlignment(sucheLeiste, Alignment.MIDDLE_CENTER);
		
		VerticalSplitPanel split = new VerticalSplitPanel();
		split.setSizeFull();
		
		layout.addComponent(split);
		// The search bar keeps its own height; the split panel takes all remaining space.
		layout.setExpandRatio(split, 100f);
		
		table = new Table();
		table.setSizeFull();
		table.setSelectable(true);
		table.setMultiSelect(false);
		// Sends each selection to the server at once, so the detail pane follows clicks; single
		// select makes getValue return one item id, which ItemSelection relies on.
		table.setImmediate(true);
		table.setColumnCollapsingAllowed(true);
		table.addListener(new ItemSelection());
		split.setFirstComponent(table);
		
		display = new DisplayArticle();
		split.setSecondComponent(display);
		// Reversed position is measured from the bottom, so the detail pane keeps 260 pixels and
		// the table gets the rest.
		split.setSplitPosition(260f, Sizeable.UNITS_PIXELS, true);
		
		return layout;
	}
	
	/**
	 * Suchwort dem eingabe feld hinzufuegen
	 * @param txt
	 */
	public void setSearchWord(String txt){
		sucheLeiste.setValue(txt);
	}
	
	/**
	 * eine ResultsList setzten
	 * @param container
	 */
	public void setResultList(Container container){
		// The container must provide id, titel and beschreibung; typ and filiale are generated
		// below, otherwise setVisibleColumns rejects the unknown ids.
		table.setContainerDataSource(container);
		table.addGeneratedColumn("typ", new ArticleIconColumnGenerator());
		table.addGeneratedColumn("filiale", new Table.ColumnGenerator() {
			public Object generateCell(Table source, Object itemId, Object columnId) {
				return "Bibliothek h-da";
			}
		});
		table.setSortContainerPropertyId("titel");
		table.setSortAscending(true);
		table.setColumnExpandRatio("titel", 100f);
		ViewUtils.translateTableHeader(table, locale);
		table.setVisibleColumns(new String[]{"typ", "id", "titel", "beschreibung", "filiale"});
		// Hidden by default; column collapsing lets the user show it again.
		table.setColumnCollapsed("id", true);
	}
	
	/**
	 * fuegt dem Controller einen Listener hinzu
	 * sendet alle neuen Such ereignisse der nutzerund propagiert sie weiter an Listener
	 * @param listener
	 */
	public void setSuchListener(SearchComponent.SuchListener listener) {
		sucheLeiste.setSuchListener(listener);
	}
	
	/**
	 * lesen den Ausgewaehlten dartikel in der detailansicht
	 * @param article instanz Artikel wird als bean an ArticleDisplay gegeben
	 */
	public void setArticle(Artikel article) {
		display.setArticle(article);
	}
	
	/**
	 * Getter der Table componente
	 * @return instanz der Table
	 */
	public Table getTable(){
		return table;
	}
	
	/**
	 * rechte der Detail-ansicht 
	 * @param canEdit
	 * @param seeId
	 * @param canDel
	 * @param canAdd
	 * @param canReserve
	 */
	public void setRights(boolean canEdit, boolean seeId, boolean canDel, boolean canAdd, boolean canReserve){
		display.setCanEdit(canEdit);
		display.setSeeId(seeId);
		display.setCanDel(canDel);
		display.setCanAdd(canAdd);
		display.setCanReserve(canReserve);
	}
	
	/**
	 * setter fuer {@link DisplayArticle.IArticleControllerListener} schnittstelle
	 * @param listener
	 */
	public void setActionListener(DisplayArticle.IArticleControllerListener listener){
		display.setActionListener(listener);
	}
	
	/**
	 * Listener wird ausgeloest sobld ein Item/Artikel ausgewaehlt wurde
	 * 
	 * 
	 */
	private class ItemSelection implements Property.ValueChangeListener {
		
		public void valueChange(Property.ValueChangeEvent event) {
			// Deselecting gives null; the detail pane then keeps the last article.
			Object selectedId = table.getValue();
			
			if (selectedId != null) {
				// Get the selected row
				BeanItem<Artikel> bi = (BeanItem<Artikel>) table.getItem(selectedId);
				setArticle(controll.loadArtikelDetails(bi.getBean()));
			}
		}
	}
}
