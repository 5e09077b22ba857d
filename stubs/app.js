// Stand-in for the application under test: builds each marketplace page from the lists below and
// keeps the cart, the orders and the feedback in the browser's localStorage.
const products = ['Virtual Machine', 'Automation Suite', 'Interface Checker'];
const assets = ['Arcade in flight', 'Cloud cost dashboard', 'Release readiness tracker', 'Test data vault'];
const panelIds = ['collapseZero', 'collapseOne', 'collapseTwo'];
const load = (key, empty) => JSON.parse(localStorage.getItem(key)) || empty;
const store = (key, value) => localStorage.setItem(key, JSON.stringify(value));
const orderedProducts = () => [...new Set(load('orders', []).map(order => order.product))];

const pages = {
	market(line) {
		const cart = load('cart', []);
		main.innerHTML = '<div id="collapse10"><div><div><div>' + products.map((name, i) => `
			<div><div><div><div>
				<div>${name}</div>
				<div>Quantity <input id="qty${i}" class="qty-size ng-pristine ng-untouched ng-valid ng-not-empty" value="1" readonly></div>
				<div><select id="items" onchange="qty${i}.value = this.value"><option>1</option><option>2</option><option>3</option></select></div>
				<div></div>
				<div><span></span><span></span><span><span></span><span><span><img alt="Add to cart" onclick="addToCart(${i})"></span></span></span></div>
			</div></div></div></div>`).join('') + '</div></div></div></div><h3>Cart</h3>'
			+ cart.map((name, i) => `<div>${name} <button class="btn btn-info btn-infocartcolor" onclick="pages.market(${i})">Configure</button></div>`).join('')
			+ (line === undefined ? '' : `<div>Configure ${cart[line]} <button class="btn btn-primary ng-binding" onclick="placeOrder(${line})">Confirm</button></div>`);
	},
	orders() {
		main.innerHTML = `<div id="accordion"><div id="orderList"></div><div><h3>My Orders</h3></div><div></div>
			<div><div></div><div><div><div id="OrderId"><div><div><input placeholder="Order id"></div></div></div><div></div>
			<div><button onclick="listOrders()"><span>Search</span></button></div></div></div></div></div>`;
		listOrders();
	},
	rating(message) {
		const feedback = load('feedback', {});
		main.innerHTML = orderedProducts().map((name, i) => `<div id="${panelIds[i]}"><div>
			<div>${name}</div><div>Your feedback: ${feedback[name] || 'none'}</div><div></div>
			<div><div><div></div><div></div><div><div><textarea>${feedback[name] || ''}</textarea></div></div></div>
			<button class="btn btn-block btn-primary" onclick="saveFeedback(${i})">Save</button></div></div></div>`).join('')
			+ (message ? `<div>${message} <button class="btn btn-primary ng-binding" onclick="pages.rating()">OK</button></div>` : '');
	},
	assets() {
		main.innerHTML = '<button class="btn btn-primary">Download Template</button> <button class="btn btn-primary">Upload Reference Document</button>';
	},
	wallet() {
		main.innerHTML = `<div id="divValueWallet"><div><div><div><input id="txtSearchAsset"><span><button onclick="listAssets()">Search</button></span></div></div>
			<div><input type="button" value="Clear" onclick="txtSearchAsset.value = ''; listAssets()"></div></div><div id="assetList"></div></div>`;
		listAssets();
	}
};

function addToCart(product) {
	const cart = load('cart', []);
	for (let n = document.querySelectorAll('#items')[product].value; n > 0; n--) cart.push(products[product]);
	store('cart', cart);
	pages.market();
}

function placeOrder(line) {
	const cart = load('cart', []), orders = load('orders', []);
	orders.unshift({ id: 10001 + orders.length, product: cart.splice(line, 1)[0] });
	store('cart', cart);
	store('orders', orders);
	pages.market();
}

function listOrders() {
	const text = document.querySelector('#OrderId input').value;
	orderList.innerHTML = load('orders', []).filter(order => String(order.id).includes(text))
		.map(order => `<div><div><div><div>${order.product}</div><div>Order #${order.id}</div></div></div></div>`).join('');
}

function saveFeedback(panel) {
	const feedback = load('feedback', {}), name = orderedProducts()[panel];
	const text = document.querySelectorAll('textarea')[panel].value;
	if (text) feedback[name] = text; else delete feedback[name];
	store('feedback', feedback);
	pages.rating(text ? 'Feedback saved for ' + name : 'Feedback removed for ' + name);
}

function listAssets() {
	assetList.innerHTML = assets.filter(title => title.includes(txtSearchAsset.value))
		.map(title => `<div><h4 class="panel-title ng-binding">${title}</h4></div>`).join('');
}

pages[new URLSearchParams(location.search).get('page') || 'market']();
