/*
 * Selection script for the dictionary engine's cross search (looking up text selected in an
 * explanation page). CrossSearchWebView (com.dravoro.view.crosssearchwin.tools) appends it to
 * every page it loads and calls the functions below through loadUrl("javascript:..."): touch
 * points arrive in CSS pixels relative to the visible top-left of the view (Java divides the
 * MotionEvent pixels by WebView.getScale()), keys arrive as leftUp/rightUp/space/enter/exit
 * calls. The script keeps one selection made of whole words, shows it as the document selection,
 * and reports it through the bridge object "jscrosssearch" (a CrossSearchBase, such as the one in
 * EngDictView): the body HTML, the same HTML with empty StartSel/EndSel marks at the selection
 * ends (SelectionHighlighter counts the mark range from them), the selected text, and the point
 * for the pop-up in device pixels of the window.
 */
(function () {
  'use strict';

  // A word is a run of letters and digits (with inner ' or -), or a single kana or Han character.
  var CJK = '\\u3040-\\u30ff\\u3400-\\u9fff\\uf900-\\ufaff';
  var CH = '(?:(?![' + CJK + '])[\\p{L}\\p{M}\\p{N}])';
  var WORD = new RegExp('[' + CJK + ']|' + CH + '+(?:[\'\\u2019-]' + CH + '+)*', 'gu');
  var MARGIN = 16; // CSS px around the selection that still count as touching it

  var selecting = false;   // selection mode, mirrored to Java through setSelectModel
  var sel = null;          // the selected Range
  var fixed = null;        // while dragging: the part of the selection that stays
  var dragging = false;
  var extendByKey = false; // left/right: false moves the one-word selection, true extends it
  var patchY = 0;          // device px from the window top to the view (the title bar height)

  function range(w) {
    var r = document.createRange();
    r.setStart(w.node, w.start);
    r.setEnd(w.node, w.end);
    return r;
  }

  function nodeWords(node) {
    var list = [], m;
    WORD.lastIndex = 0;
    while ((m = WORD.exec(node.data))) {
      list.push({ node: node, start: m.index, end: m.index + m[0].length });
    }
    return list;
  }

  // Words of the shown text in document order. Hidden text and ruby (rt) are left out, as
  // SelectionHighlighter does not count them.
  function words() {
    var list = [], node;
    var walk = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT);
    while ((node = walk.nextNode())) {
      var el = node.parentNode;
      if (!el.closest('script,style,rt') && el.getClientRects().length) {
        list = list.concat(nodeWords(node));
      }
    }
    return list;
  }

  // Whether one of the range's boxes contains the point, give or take m CSS px.
  function hit(r, x, y, m) {
    return Array.prototype.some.call(r.getClientRects(), function (b) {
      return x >= b.left - m && x <= b.right + m && y >= b.top - m && y <= b.bottom + m;
    });
  }

  // The word under the point (CSS px from the top-left of the view), or null.
  function wordAt(x, y) {
    var caret = document.caretRangeFromPoint(x, y);
    if (!caret || caret.startContainer.nodeType !== Node.TEXT_NODE) return null;
    return nodeWords(caret.startContainer).filter(function (w) {
      return hit(range(w), x, y, 0);
    })[0] || null;
  }

  function show() {
    var s = window.getSelection();
    s.removeAllRanges();
    if (sel) s.addRange(sel);
  }

  function mark(cls) {
    var span = document.createElement('span');
    span.className = cls;
    return span;
  }

  // Child-index path from the body to node, and the node at that path under root.
  function path(node) {
    var p = [];
    for (; node !== document.body; node = node.parentNode) {
      p.unshift(Array.prototype.indexOf.call(node.parentNode.childNodes, node));
    }
    return p;
  }

  function follow(root, p) {
    return p.reduce(function (node, i) { return node.childNodes[i]; }, root);
  }

  // The body HTML with <span class="StartSel"></span> and <span class="EndSel"></span> at the
  // selection ends. The marks go into a copy of the body, so the page itself is not changed.
  function markedHtml() {
    var body = document.body.cloneNode(true), r = document.createRange();
    r.setStart(follow(body, path(sel.startContainer)), sel.startOffset);
    r.setEnd(follow(body, path(sel.endContainer)), sel.endOffset);
    var at = r.cloneRange();
    at.collapse(false);
    at.insertNode(mark('EndSel'));
    r.collapse(true);
    r.insertNode(mark('StartSel'));
    return body.innerHTML;
  }

  // Sends the selection to Java. The pop-up point is the bottom-left of the selection, turned
  // into device px and moved down by the title bar height; it must be set before getMarkRange,
  // which searches at once and then resets it.
  function report(direct) {
    if (!sel || sel.collapsed) return;
    var text = sel.toString().replace(/\s+/g, ' ').trim();
    var normal = document.body.innerHTML;
    var marked = markedHtml();
    var box = sel.getBoundingClientRect(), k = window.devicePixelRatio || 1;
    jscrosssearch.setTouchPoint(Math.round(box.left * k), Math.round(box.bottom * k + patchY));
    if (direct) {
      jscrosssearch.getMarkRange(normal, marked, text);
    } else {
      jscrosssearch.setSelectionInfo(normal, marked, text);
    }
  }

  // Left/right key: select the previous/next word instead, or add it to the selection.
  function step(forward) {
    if (!selecting || !sel) return;
    var list = words().filter(function (w) {
      return forward ? sel.comparePoint(w.node, w.end) > 0 : sel.comparePoint(w.node, w.start) < 0;
    });
    var w = forward ? list[0] : list[list.length - 1];
    if (!w) return;
    var r = range(w);
    if (extendByKey) {
      r = sel.cloneRange();
      if (forward) r.setEnd(w.node, w.end); else r.setStart(w.node, w.start);
    }
    sel = r;
    show();
    var box = range(w).getBoundingClientRect();
    if (box.top < 0 || box.bottom > window.innerHeight) {
      window.scrollBy(0, box.top - window.innerHeight / 2);
    }
  }

  // Java: the title bar height in device px, posted on each long press (it arrives just after
  // interSelectMode, before the finger is lifted).
  window.setPatchY = function (y) {
    patchY = y;
  };

  // Java: long press. Selects the word under the finger; with none there, selection mode ends.
  window.interSelectMode = function (x, y) {
    var w = wordAt(x, y);
    if (!w) {
      window.crossSearchExist();
      return;
    }
    selecting = true;
    extendByKey = false;
    sel = range(w);
    fixed = sel.cloneRange();
    dragging = true; // the finger is still down: moving it extends from this word
    show();
  };

  // Java: finger down. On the selection it grabs the nearer end; the other end stays.
  window.downTouch = function (x, y) {
    dragging = false;
    if (!selecting || !sel || !hit(sel, x, y, MARGIN)) return;
    var rects = sel.getClientRects(), a = rects[0], b = rects[rects.length - 1];
    var startNearer = Math.hypot(x - a.left, y - (a.top + a.bottom) / 2) <
        Math.hypot(x - b.right, y - (b.top + b.bottom) / 2);
    fixed = sel.cloneRange();
    fixed.collapse(!startNearer);
    dragging = true;
  };

  // Java: finger moved. The selection becomes the fixed part plus the word under the finger.
  window.moveTouch = function (x, y) {
    if (!selecting || !dragging) return;
    var w = wordAt(x, y);
    if (!w) return;
    var r = range(w);
    if (r.compareBoundaryPoints(Range.START_TO_START, fixed) > 0) {
      r.setStart(fixed.startContainer, fixed.startOffset);
    }
    if (r.compareBoundaryPoints(Range.END_TO_END, fixed) < 0) {
      r.setEnd(fixed.endContainer, fixed.endOffset);
    }
    sel = r;
    show();
  };

  // Java: finger up. After a long press, a drag or a tap on the selection it is searched;
  // a tap elsewhere leaves selection mode.
  window.upTouch = function (x, y) {
    if (!selecting) return;
    if (dragging) {
      report(true);
    } else {
      window.crossSearchExist();
    }
    dragging = false;
  };

  window.leftUp = function () {
    step(false);
  };

  window.rightUp = function () {
    step(true);
  };

  // Java: space key. Outside selection mode it enters it on the first word fully in view;
  // inside it, it switches left/right between moving the word and extending the selection.
  window.spaceChangeKeySelectModel = function () {
    if (selecting) {
      extendByKey = !extendByKey;
      return;
    }
    var w = words().find(function (word) {
      var box = range(word).getBoundingClientRect();
      return box.top >= 0 && box.bottom <= window.innerHeight;
    });
    if (!w) return;
    selecting = true;
    extendByKey = false;
    sel = range(w);
    show();
    jscrosssearch.setSelectModel(1); // CrossSearchWebView.SEARCH_TYPE_DIRECT_NO_RECT
  };

  // Java: enter or centre key. Searches the selection while in selection mode.
  window.crossSearchEnter = function () {
    if (selecting) window.reportSelectionTextDirect();
  };

  // Java (jsCrossDirect): searches what the document has selected, ours or the WebView's own.
  window.reportSelectionTextDirect = function () {
    var s = window.getSelection();
    if (s.rangeCount) sel = s.getRangeAt(0);
    report(true);
  };

  // Java: asked for by the bridge's getCurrentSecondShowRange. Stores the shown selection in
  // Java (setSelectionInfo) without searching.
  window.getCurrentSecondShowRange = function () {
    report(false);
  };

  // Java: clears the selection shown, and the WebView's own selection with it.
  window.cleanSelection = function () {
    sel = null;
    dragging = false;
    window.getSelection().removeAllRanges();
  };

  // Java: back, escape, up or down key. Leaves selection mode here and in Java.
  window.crossSearchExist = function () {
    selecting = false;
    window.cleanSelection();
    jscrosssearch.setSelectModel(0); // CrossSearchWebView.SEARCH_TYPE_NORMAL
  };
})();
