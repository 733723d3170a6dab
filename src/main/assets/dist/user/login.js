{"type": "div", "ref": "_root", "style": {"backgroundColor": "#FFFFFF"}, "children": []}
